/*
 * Checks the HUD on the running game once scene one waits on its first line: the gold counter is
 * read back pixel by pixel through a swapped-in digit image, then right, left and fire move and
 * close the prop selection.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class HudTest {
    @Test
    public void counterShowsGoldAndRightMovesThePropSelection() {
        StartedMidlet.start();
        StartedMidlet.waitForLine("天亮了，该出发了。");
        // ten bands, the band of digit d in colour d
        Image digits = Image.createImage(70, 10);
        Graphics g = digits.getGraphics();
        for (int d = 0; d < 10; ++d) {
            // Band d is filled with colour value d, so the colour sampled inside a band equals the
            // digit drawn there.
            g.setColor(d);
            g.fillRect(d * 7, 0, 7, 10);
        }
        HudRenderer.numberImages[1] = digits;
        GameCanvas.gold = 1234567;
        Image screen = StartedMidlet.paint();
        int left = 80 + GameCanvas.loadImage("/prop/resultStat.png").getWidth() + 2;
        int top = 320 - GameCanvas.loadImage("/menu.png").getHeight() + 1;
        StringBuffer shown = new StringBuffer();
        // Samples each 7-pixel band at its centre, left plus 7 times column plus 3, and half-way
        // down its 10-pixel height.
        for (int column = 0; column < 7; ++column) {
            shown.append(StartedMidlet.pixel(screen, left + column * 7 + 3, top + 5));
        }
        assertEquals("1234567", shown.toString());

        // The pressed key frame (yellow) marks the selected slot once the panel is open.
        int keyY = 320 - HudRenderer.buttonBack.getHeight() - HudRenderer.propBack.getHeight() + 7;
        int slotWidth = HudRenderer.propBack.getWidth();
        // From slot 0, right gives (0 + 1) % 4 = 1 and opens the panel; the two lefts then give (1
        // + 3) % 4 = 0 and (0 + 3) % 4 = 3.
        StartedMidlet.press(Canvas.RIGHT);
        assertTrue(GameCanvas.propPanelOpen);
        assertEquals(1, HudRenderer.selectedSlot);
        screen = StartedMidlet.paint();
        assertEquals(0xffff00, StartedMidlet.pixel(screen, 8 + slotWidth, keyY));
        assertNotEquals(0xffff00, StartedMidlet.pixel(screen, 8, keyY));
        StartedMidlet.press(Canvas.LEFT);
        StartedMidlet.press(Canvas.LEFT);
        assertEquals(3, HudRenderer.selectedSlot);

        // fire, with the script waiting, closes the panel
        StartedMidlet.press(Canvas.FIRE);
        assertFalse(GameCanvas.propPanelOpen);
    }
}
