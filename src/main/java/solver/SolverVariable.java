/*
 * Tracks one solver variable and, by identity, the SolverRow objects that reference it, kept in a
 * growable array. setValue and updateReferences each push a change into every tracked row and then
 * empty the list, so a row must register again through addClientRow to hear of later changes.
 * reset returns the variable to an unassigned state, and compareTo orders variables by index.
 */
package solver;

import androidx.constraintlayout.core.SolverVariable.Type;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public Type type;
    /**
     * -1 means no index has been assigned yet.
     */
    public int index = -1;
    public int pivotIndex = -1;
    public int usageCount = 0;
    public boolean used;
    public float computedValue;
    public boolean isValueSet = false;
    public final float[] weights = new float[9];
    public final float[] tempWeights = new float[9];
    /**
     * Only the first clientCount slots are live; capacity starts at 16 and doubles when full.
     */
    public SolverRow[] clientRows = new SolverRow[16];
    public int clientCount = 0;
    public int numRows = 0;

    public SolverVariable(Type type) {
        this.type = type;
    }

    /**
     * A linear identity scan makes a repeated add do nothing, so each row appears at most once; a
     * seventeenth row doubles the capacity from 16 to 32.
     */
    public final void addClientRow(SolverRow solverRow) {
        int i = 0;
        while (true) {
            int n;
            if (i < this.clientCount) {
                if (this.clientRows[i] == solverRow) {
                    break;
                }
                ++i;
            }
            else {
                n = this.clientRows.length;
                int clientCount;
                if ((clientCount = this.clientCount) >= n) {
                    final int n2 = n * 2;
                    final Object[] copyOf = Arrays.copyOf(this.clientRows, n2);
                    this.clientRows = (SolverRow[])copyOf;
                }
                this.clientRows[clientCount] = solverRow;
                ++this.clientCount;
                break;
            }
        }
    }

    public final void removeClientRow(SolverRow solverRow) {
        final int clientCount = this.clientCount;
        for (int i = 0; i < clientCount; ++i) {
            if (this.clientRows[i] == solverRow) {
                // Shifts later rows left by one to keep their order; removing only the first match
                // is enough because addClientRow blocks duplicates.
                while (i < clientCount - 1) {
                    final SolverRow[] clientRows = this.clientRows;
                    final int n = i + 1;
                    clientRows[i] = clientRows[n];
                    i = n;
                }
                --this.clientCount;
                break;
            }
        }
    }

    public final void reset() {
        this.type = Type.UNKNOWN;
        this.usageCount = 0;
        this.index = -1;
        this.pivotIndex = -1;
        this.computedValue = 0.0f;
        this.isValueSet = false;
        // Nulls only the live slots; the array keeps its grown capacity.
        for (int i = this.clientCount, j = 0; j < i; ++j) {
            this.clientRows[j] = null;
        }
        this.clientCount = 0;
        this.numRows = 0;
        this.used = false;
        Arrays.fill(this.tempWeights, 0.0f);
    }

    @Override
    public final int compareTo(final Object o) {
        // Orders by ascending index, so unassigned variables (-1) sort first.
        return this.index - ((SolverVariable)o).index;
    }

    public final void setValue(final SolverSystem solverSystem, final float computedValue) {
        this.computedValue = computedValue;
        this.isValueSet = true;
        // The count is read once, before the loop, and the list is emptied afterwards.
        final int clientCount = this.clientCount;
        this.pivotIndex = -1;
        for (int i = 0; i < clientCount; ++i) {
            this.clientRows[i].updateConstant(solverSystem, this, false);
        }
        this.clientCount = 0;
    }

    public final void updateReferences(final SolverSystem solverSystem, final SolverRow solverRow) {
        for (int clientCount = this.clientCount, i = 0; i < clientCount; ++i) {
            this.clientRows[i].updateFromRow(solverSystem, solverRow, false);
        }
        this.clientCount = 0;
    }

    @Override
    public final String toString() {
        return "" + this.index;
    }
}
