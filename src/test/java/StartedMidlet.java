import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import static org.junit.Assert.fail;

/**
 * Starts the game's MIDlet in-process as the host does, once a JVM (Surefire forks one for each
 * test class), and drives its canvas by key codes.
 */
public class StartedMidlet {
    public static void start() {
        if (Midlet.canvas == null) {
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Midlet"});
        }
        waitFor(() -> Midlet.canvas != null && Midlet.canvas.isShown());
    }

    /** Presses the key of a game action, such as Canvas.FIRE. */
    public static void press(int gameAction) {
        Midlet.canvas.keyPressed(Midlet.canvas.getKeyCode(gameAction));
    }

    /** Waits up to ten seconds for the condition. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            GameCanvas.waitTicks(10);
        }
    }

    /** Waits for the script to stop for the player, on the given line. */
    public static void waitForLine(String text) {
        waitFor(() -> !ScriptRunner.running && text.equals(ScriptRunner.currentText));
    }

    /** The shop's prompt as it was built, before wrapping. */
    public static String prompt() throws Exception {
        java.lang.reflect.Field lines = SmsBilling.class.getDeclaredField("promptLines");
        lines.setAccessible(true);
        return ((String[]) lines.get(null))[0];
    }

    public static Image paint() {
        Image image = Image.createImage(240, 320);
        Midlet.canvas.paint(image.getGraphics());
        return image;
    }

    /** The colour of one pixel, without alpha. */
    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
