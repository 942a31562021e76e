/*
 * Starts the app once: it builds the canvas and publishes it and this MIDlet through static
 * fields. It then gives the canvas a back image and graphics sized to the canvas, shows it, and
 * runs it on a thread of its own. Soft-key choices are only stored in MidletHolder.lastCommand for
 * that thread to pick up.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: shows a GaussCanvas and runs its thread, and hands the chosen
 * commands to it through MidletHolder.
 */
public class GaussMidlet extends MIDlet implements CommandListener {
    private Thread thread;

    protected void startApp() {
        // A non-null thread means the app already started, so a repeat call, as on resume, keeps
        // the same canvas and thread, as StartTest checks.
        if (thread != null) {
            return;
        }
        GaussCanvas canvas = new GaussCanvas();
        GaussCanvas.canvas = canvas;
        MidletHolder.midlet = this;
        MidletHolder.screen = canvas;
        canvas.setCommandListener(this);
        // The back buffer is made only after the canvas exists, since its size comes from the
        // canvas width and height.
        GaussCanvas.backImage = Image.createImage(canvas.getWidth(), canvas.getHeight());
        GaussCanvas.graphics = GaussCanvas.backImage.getGraphics();
        Display.getDisplay(this).setCurrent(canvas);
        thread = new Thread(canvas);
        thread.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
        // The command is only stored here; the canvas thread's polling acts on it.
        MidletHolder.lastCommand = command;
    }
}
