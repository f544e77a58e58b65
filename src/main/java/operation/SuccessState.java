package operation;

import common.OperationState;

/** The operation succeeded. */
public class SuccessState extends OperationState {
}
