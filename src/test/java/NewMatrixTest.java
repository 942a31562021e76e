/*
 * Новая returns to the size menu, and the next matrix starts with every cell zero, not the earlier
 * 4.
 */
import org.junit.Test;

public class NewMatrixTest {
    @Test
    public void newReturnsToSizeMenuAndCreatesAZeroedGrid() {
        Phone.start();
        Phone.create(2);
        Phone.row("4");
        Phone.choose("Новая");
        Phone.waitFor("size menu", () -> Phone.labelled("Выход") != null);
        Phone.create(4);
        Phone.expect(4, () -> GaussCanvas.size);
        Phone.expect("0", () -> Phone.cell(1, 1));
    }
}
