/*
 * Rows 1 2 3 and 2 4 5 make a singular system, so one step must show "Нет решения!".
 */
import org.junit.Test;

public class NoSolutionTest {
    @Test
    public void singularMatrixShowsNoSolution() {
        Phone.start();
        Phone.create(2);
        Phone.row("1", "2", "3");
        Phone.row("2", "4", "5");
        Phone.choose("Решить");
        Phone.choose("Далее");
        Phone.waitFor("no solution", () -> "Нет решения!".equals(GaussCanvas.input));
    }
}
