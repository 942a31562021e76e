/*
 * Solves 2x + y = 5, x − y = 1 step by step from the editor. It then checks that leaving by Далее
 * or Отмена brings back the entered values.
 */
import org.junit.Test;

public class SolveTest {
    @Test
    public void stepsGiveTheSolutionAndEnteredValuesComeBack() {
        Phone.start();
        Phone.create(2);
        Phone.row("2", "1", "5");
        Phone.row("1", "-1", "1");
        Phone.choose("Решить");
        Phone.choose("Далее");
        Phone.choose("Далее");
        // After two steps column 3 holds x = 2 and y = 1.
        Phone.waitFor("x = 2, y = 1", () -> Phone.cell(3, 1).equals("2") && Phone.cell(3, 2).equals("1"));
        Phone.choose("Далее");
        Phone.waitForEditor();
        // The last Далее restores the entered 5, not the solution 2.
        Phone.expect("5", () -> Phone.cell(3, 1));
        Phone.choose("Решить");
        Phone.choose("Отмена");
        Phone.waitForEditor();
        Phone.expect("-1", () -> Phone.cell(2, 2));
    }
}
