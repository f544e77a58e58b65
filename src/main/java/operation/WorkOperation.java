package operation;

import common.OperationState;

/** A unit of work whose state moves from in progress to success or failure. */
public interface WorkOperation {
    OperationState IN_PROGRESS = new OperationState();
}
