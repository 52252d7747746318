package solver;

/**
 * The system the rows belong to; passed through to the rows unchanged.
 */
public interface SolverSystem {
}
