/*
 * Tests GaussCanvas.solveColumn without the emulator. It loads augmented rows into the static
 * grid, runs steps for slots 1 to size + 1, and reads the last column as the answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SolveColumnTest {
    /** Loads rows of the augmented matrix into the [column][row] grid. */
    private static void load(int[][] rows) {
        GaussCanvas.size = rows.length;
        // The grid is indexed [column][row] and sized 10 by 9, so rows are transposed on load.
        GaussCanvas.grid = new int[10][9];
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length; col++) {
                GaussCanvas.grid[col][row] = Fixed.fromInt(rows[row][col]);
            }
        }
    }

    private static boolean solveAll() {
        // The loop stops at the first step that returns false, as a singular matrix does.
        for (int slot = 1; slot <= GaussCanvas.size + 1; slot++) {
            if (!GaussCanvas.solveColumn(slot)) {
                return false;
            }
        }
        return true;
    }

    private static String answer(int row) {
        // Column index size is the right-hand side, which holds the unknowns after every step.
        return GaussCanvas.formatValue(GaussCanvas.grid[GaussCanvas.size][row - 1]);
    }

    @Test
    public void solvesToTheKnownAnswer() {
        // x + y + z = 6, 2y + 5z = -4, 2x + 5y - z = 27: x = 5, y = 3, z = -2
        load(new int[][] {{1, 1, 1, 6}, {0, 2, 5, -4}, {2, 5, -1, 27}});
        assertTrue(solveAll());
        assertEquals("5", answer(1));
        assertEquals("3", answer(2));
        assertEquals("-2", answer(3));
    }

    @Test
    public void zeroPivotSwapsWithALowerRow() {
        // 0x + y + z = 3, 0x + 0y + 2z = 4, x + y + z = 4: x = 1, y = 1, z = 2
        load(new int[][] {{0, 1, 1, 3}, {0, 0, 2, 4}, {1, 1, 1, 4}});
        assertTrue(solveAll());
        assertEquals("1", answer(1));
        assertEquals("1", answer(2));
        assertEquals("2", answer(3));
    }

    @Test
    public void singularMatrixReturnsFalse() {
        // Row 2 is twice row 1 in its coefficients: 2 4 minus 2 × (1 2) leaves 0 0, so after
        // column 1 the second pivot is zero with no lower row to swap in.
        load(new int[][] {{1, 2, 3}, {2, 4, 5}});
        assertTrue(GaussCanvas.solveColumn(1));
        assertFalse(GaussCanvas.solveColumn(2));
    }
}
