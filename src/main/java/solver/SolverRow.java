package solver;

/**
 * A row of the solver that refers to variables; a variable tells its rows when its value is fixed
 * or its definition changes.
 */
public interface SolverRow {
    void updateConstant(SolverSystem system, SolverVariable variable, boolean removeFromDefinition);

    void updateFromRow(SolverSystem system, SolverRow definition, boolean removeFromDefinition);
}
