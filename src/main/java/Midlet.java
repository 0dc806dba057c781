/*
 * MIDlet entry point: the constructor records the instance, the first startApp creates the
 * GameCanvas and shows it, and later resumes keep that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Midlet
extends MIDlet {
    public static Midlet instance;
    public static GameCanvas canvas = null;
    private boolean firstStart = true;

    public Midlet() {
        Midlet.instance = this;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(null);
        this.notifyDestroyed();
    }

    public void pauseApp() {
    }

    public void startApp() throws MIDletStateChangeException {
        // firstStart stops a resume after pauseApp from building a second canvas.
        if (this.firstStart) {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            this.firstStart = false;
        }
    }

}
