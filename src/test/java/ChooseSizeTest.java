/*
 * Checks the size menu: digit keys set the size directly and arrow keys step it, always within two
 * to nine.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ChooseSizeTest {
    @Test
    public void digitsAndArrowsSetSizeWithinTwoToNineAndFireCreatesGrid() {
        Phone.start();
        for (int size = 2; size <= 9; size++) {
            Phone.press('0' + size);
            Phone.expect(size, () -> GaussCanvas.size);
        }
        // At 9, up and right leave the size at 9.
        Phone.press(Phone.key(Canvas.UP), Phone.key(Canvas.RIGHT));
        Phone.expect(9, () -> GaussCanvas.size);
        // Down and left take 9 to 7, and the digits 0 and 1 leave it unchanged.
        Phone.press(Phone.key(Canvas.DOWN), Phone.key(Canvas.LEFT), '0', '1');
        Phone.expect(7, () -> GaussCanvas.size);
        Phone.press('2', Phone.key(Canvas.LEFT));
        Phone.expect(2, () -> GaussCanvas.size);
        // Up takes 2 to 3 and fire creates the grid, whose cell width for size 3 is a quarter of
        // the screen width.
        Phone.press(Phone.key(Canvas.UP), Phone.key(Canvas.FIRE));
        Phone.waitForEditor();
        Phone.expect(3, () -> GaussCanvas.size);
        Phone.expect(GaussCanvas.screenWidth / 4, () -> GaussCanvas.cellWidth);
    }
}
