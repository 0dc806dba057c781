import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class ShopTest {
    @Test
    public void hostSendsNothingSoAPurchaseEndsUnpaid() throws Exception {
        StartedMidlet.start();
        StartedMidlet.waitForLine("天亮了，该出发了。");
        HudRenderer.slotValues[0] = 5;
        // left soft key, with the prop panel closed: item 0
        Midlet.canvas.keyPressed(-6);
        assertEquals(22, GameCanvas.screen);
        assertEquals(0, SmsBilling.itemIndex);
        String prompt = StartedMidlet.prompt();
        assertTrue(prompt, prompt.contains("由示例娱乐集团提供的掌上娱乐业务"));
        assertTrue(prompt, prompt.contains("客服电话：010-55500001"));
        // the whole prompt fits, so down does not scroll
        StartedMidlet.press(Canvas.DOWN);
        assertEquals(0, SmsBilling.firstVisibleLine);

        StartedMidlet.press(Canvas.RIGHT);
        StartedMidlet.press(Canvas.RIGHT);
        assertEquals(2, SmsBilling.itemIndex);
        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitFor(() -> SmsBilling.state == 1);
        assertEquals(0, GameCanvas.sentCount);
        assertEquals(0, SmsBilling.feesPaid[2]);
        assertEquals(5, HudRenderer.slotValues[0]);

        // right soft key: back to the story
        Midlet.canvas.keyPressed(-7);
        assertEquals(0, GameCanvas.screen);
    }
}
