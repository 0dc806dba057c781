/*
 * Three tests, each starting the MIDlet first: fire stepping scene one's script into scene two, a
 * sprite cycling its sequence, and TextUtil.split on a two-character separator.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class StoryTest {
    @Test
    public void fireStepsThroughSceneOneAndHandsOnToSceneTwo() {
        StartedMidlet.start();
        StartedMidlet.waitForLine("天亮了，该出发了。");
        assertEquals("小明", ScriptRunner.names[ScriptRunner.textStyle]);
        assertEquals(0, GameCanvas.sceneIndex);
        // Gold starts at 7 so the later 57 shows command 2 added exactly 50.
        GameCanvas.gold = 7;

        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitForLine("小明离开了山村。");

        // Command 1 holds the fire key while messageTimer runs.
        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitFor(() -> GameCanvas.messageShown && !ScriptRunner.running);
        int waiting = ScriptRunner.index;
        // While messageTimer is above 0, fire is ignored, so the script index stays put; the
        // thread lowers the timer by one each 50 ms tick.
        StartedMidlet.press(Canvas.FIRE);
        assertEquals(waiting, ScriptRunner.index);
        StartedMidlet.waitFor(() -> GameCanvas.messageTimer == 0);
        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitForLine("前面就是古城！");
        // command 2 added its value to the gold counter
        assertEquals(57, GameCanvas.gold);

        // The event ends with command 6; the next fire plays scene 2's event on its map.
        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitFor(() -> GameCanvas.sceneChanged && !ScriptRunner.running);
        // This fire clears messageShown and skips advance because sceneChanged is set; the thread
        // then resets the runner and loads the next event, which the asserts expect to be scene
        // 2's.
        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitForLine("年轻人，欢迎来到古城。");
        assertEquals(2, GameCanvas.scene);
        assertEquals(1, GameCanvas.sceneIndex);
        assertEquals(0xaa8c5a, StartedMidlet.pixel(StartedMidlet.paint(), 1, 100));
    }

    @Test
    public void spriteShowsEveryEntryOfAThreeEntrySequence() {
        StartedMidlet.start();
        byte[][][] frames = {{{0, 0, 0, 0}}, {{0, 0, 0, 0}}, {{0, 0, 0, 0}}};
        SpriteAnimation sprite = new SpriteAnimation(Image.createImage(4, 4), new byte[][]{{4, 4, 0, 0}}, frames, new byte[][]{{0, 1, 2}});
        int[] shown = new int[3];
        // Each draw moves frameIndex one step along the sequence, so three draws read 1, 2 and
        // then wrap to 0.
        for (int i = 0; i < 3; ++i) {
            sprite.draw(Image.createImage(8, 8).getGraphics(), 0, 0);
            shown[i] = sprite.frameIndex;
        }
        assertArrayEquals(new int[]{1, 2, 0}, shown);
    }

    @Test
    public void splitOnALongerSeparatorKeepsTheLastPartWhole() {
        StartedMidlet.start();
        assertArrayEquals(new String[]{"1", "2", "3"}, TextUtil.split("1::2::3", "::"));
        // With no separator present, the whole input comes back as one part.
        assertArrayEquals(new String[]{"12"}, TextUtil.split("12", "::"));
    }
}
