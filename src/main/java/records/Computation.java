package records;

/** Computes a task's value; handed in by the caller. */
public interface Computation {
    Object compute();
}
