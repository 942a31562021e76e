/*
 * Startup shows the size menu with size 3. Calling startApp again, as on resume, must keep the
 * same canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsSizeMenuWithSizeThreeAndResumingKeepsIt() {
        Phone.start();
        assertEquals(3, GaussCanvas.size);
        assertNotNull(Phone.labelled("Выход"));
        GaussCanvas canvas = GaussCanvas.canvas;
        MidletHolder.midlet.startApp();
        assertSame(canvas, GaussCanvas.canvas);
    }
}
