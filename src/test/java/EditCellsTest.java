/*
 * Checks editing the cursor cell of a size-2 matrix: keys build GaussCanvas.input, CLEAR drops its
 * last character, and moving the cursor stores the parsed value in the grid.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EditCellsTest {
    @Test
    public void keysEditCellsAndMovingKeepsTheValue() throws InterruptedException {
        Phone.start();
        Phone.create(2);
        Phone.type("-1,2,5");
        Phone.expect("-12,5", () -> GaussCanvas.input);
        Phone.type("-");
        Phone.press(Phone.CLEAR);
        Phone.expect("12,", () -> GaussCanvas.input);
        // Moving left stores 12 in cell (1,1) and wraps the cursor to column 3.
        Phone.press(Phone.key(Canvas.LEFT));
        Phone.expect("12", () -> Phone.cell(1, 1));
        Phone.expect(3, () -> GaussCanvas.cursorCol);
        Phone.type("7");
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.expect("0", () -> Phone.cell(3, 1));
        Phone.press(Phone.key(Canvas.UP));
        Phone.expect(2, () -> GaussCanvas.cursorRow);
        Phone.type("25");
        // Returning to a cell brings its text back into input, so CLEAR trims "25" to "2" before
        // moving right stores it.
        Phone.press(Phone.key(Canvas.DOWN), Phone.key(Canvas.UP), Phone.CLEAR, Phone.key(Canvas.RIGHT));
        Phone.expect("2", () -> Phone.cell(3, 2));
        // Keys are sent 10 ms apart without waiting for each to be taken, and all 40 must still
        // arrive.
        for (int i = 0; i < 40; i++) {
            GaussCanvas.canvas.keyPressed('1');
            Thread.sleep(10);
        }
        Phone.waitFor("40 quick key presses", () -> GaussCanvas.input.length() == 40);
    }
}
