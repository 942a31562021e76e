import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Shared between the MIDlet and GaussCanvas's thread: the polling loops read lastCommand.
 */
public class MidletHolder {
    public static GaussMidlet midlet;
    public static Displayable screen;
    /**
     * It is volatile because the UI thread writes it and the canvas thread reads it.
     */
    public static volatile Command lastCommand;
}
