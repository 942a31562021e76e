/*
 * Choosing Выход on the size menu must end the MIDlet, leaving MicroEmulator no context for it.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class LeaveTest {
    @Test
    public void exitOnSizeMenuEndsTheMidlet() {
        Phone.start();
        Phone.choose("Выход");
        Phone.waitFor("MIDlet ended", () -> MIDletBridge.getMIDletContext(MidletHolder.midlet) == null);
    }
}
