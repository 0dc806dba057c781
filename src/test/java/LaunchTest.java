/*
 * Starts the MIDlet, checks its canvas is the displayed one, that pausing and restarting keep that
 * same canvas on screen, and that destroying the app leaves it no longer the host's current
 * MIDlet.
 */
import javax.microedition.lcdui.Display;

import org.junit.Test;

import static org.junit.Assert.*;

public class LaunchTest {
    @Test
    public void startedMidletShowsTheCanvasKeepsItOnResumeAndEnds() throws Exception {
        StartedMidlet.start();
        GameCanvas canvas = Midlet.canvas;
        assertSame(canvas, Display.getDisplay(Midlet.instance).getCurrent());

        Midlet.instance.pauseApp();
        Midlet.instance.startApp();
        assertSame(canvas, Midlet.canvas);
        assertSame(canvas, Display.getDisplay(Midlet.instance).getCurrent());

        Midlet.instance.destroyApp(true);
        assertNotSame(Midlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
