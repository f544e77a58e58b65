package operation;

import common.OperationState;

/** The operation failed with throwable. */
public class FailureState extends OperationState {
    public final Throwable throwable;

    public FailureState(Throwable throwable) {
        this.throwable = throwable;
    }
}
