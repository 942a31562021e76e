import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

/**
 * Drives the running MIDlet as the phone does: keys through the canvas, soft keys through the
 * MIDlet's commandAction. Each test class runs in a JVM of its own, since all state is static.
 */
public class Phone {
    public static final int CLEAR = -8;

    /** Starts the MIDlet in MicroEmulator, in-process, and waits for the size menu. */
    public static void start() {
        // The system class loader lets the tests read the same GaussCanvas statics that the
        // running MIDlet uses.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GaussMidlet"});
        // The menu commands alone aren't enough, because the canvas width must also be known.
        waitFor("size menu", () -> labelled("Создать") != null && GaussCanvas.screenWidth > 0);
    }

    /** Waits, at most 5 s, for the app to show the expected value: a key acts after it is taken. */
    public static void expect(Object expected, Supplier<Object> actual) {
        long end = System.currentTimeMillis() + 5000;
        // Polls by yielding until the values match or 5 s pass, and the assert then fails with the
        // last value seen.
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertEquals(expected, actual.get());
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // On failure the message is "not yet" plus what was awaited.
        expect(what, () -> condition.getAsBoolean() ? what : "not yet " + what);
    }

    /** Presses each key and waits until the app's loop has taken it. */
    public static void press(int... codes) {
        for (int code : codes) {
            GaussCanvas.canvas.keyPressed(code);
            // keyCode back at 0 means the loop has taken this key, so the next press can't
            // overwrite it.
            waitFor("key " + code, () -> GaussCanvas.keyCode == 0);
        }
    }

    public static int key(int gameAction) {
        return GaussCanvas.canvas.getKeyCode(gameAction);
    }

    /** Types a value: digits, ',' as '*', '-' as '#'. */
    public static void type(String value) {
        for (char ch : value.toCharArray()) {
            press(ch == ',' ? '*' : ch == '-' ? '#' : ch);
        }
    }

    /** Types one row from the cursor on, moving right after each value, then moves down. */
    public static void row(String... values) {
        for (String value : values) {
            type(value);
            press(key(Canvas.RIGHT));
        }
        press(key(Canvas.DOWN));
    }

    /** Chooses the soft-key command shown with this label once the app shows it. */
    public static void choose(String label) {
        waitFor(label, () -> labelled(label) != null);
        // Calls commandAction directly, as a soft key would.
        MidletHolder.midlet.commandAction(labelled(label), GaussCanvas.canvas);
        // lastCommand back at null means the loop has taken the command.
        waitFor(label + " taken", () -> MidletHolder.lastCommand == null);
    }

    static Command labelled(String label) {
        // Only the two soft-key slots are searched, and an empty slot is skipped.
        for (Command command : new Command[] {GaussCanvas.firstCommand, GaussCanvas.secondCommand}) {
            if (command != null && command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    /** The cell's value as the app shows it; 1-based column and row. */
    public static String cell(int col, int row) {
        // The grid is [column][row] and 0-based.
        return GaussCanvas.formatValue(GaussCanvas.grid[col - 1][row - 1]);
    }

    /** From the size menu: sets the size by its digit and creates the matrix. */
    public static void create(int size) {
        press('0' + size);
        choose("Создать");
        waitForEditor();
    }

    /** Waits for the matrix editor, whose soft keys are Новая and Решить. */
    public static void waitForEditor() {
        waitFor("editor", () -> labelled("Решить") != null);
    }
}
