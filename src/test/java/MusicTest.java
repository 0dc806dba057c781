/*
 * Steps the star key through the six volume levels, reading SoundPlayer's private player field by
 * reflection to see when a player exists and what state it is in.
 */
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

public class MusicTest {
    @Test
    public void starStartsTheTrackAtVolumeOneAndVolumeZeroReleasesIt() throws Exception {
        StartedMidlet.start();
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        // From volume 0, (0 + 1) % 6 = 1 starts a player.
        Midlet.canvas.keyPressed('*');
        assertEquals(1, SoundPlayer.volume);
        Player player = (Player) field.get(null);
        assertEquals(Player.STARTED, player.getState());
        // Hidden, the canvas stops the music; shown again, it starts the track anew.
        Midlet.canvas.hideNotify();
        assertNull(field.get(null));
        Midlet.canvas.showNotify();
        player = (Player) field.get(null);
        assertEquals(Player.STARTED, player.getState());

        for (int volume = 2; volume <= 5; ++volume) {
            Midlet.canvas.keyPressed('*');
        }
        assertSame(player, field.get(null));
        // Volume 5 wraps to (5 + 1) % 6 = 0, which drops the player and leaves the old one closed.
        Midlet.canvas.keyPressed('*');
        assertEquals(0, SoundPlayer.volume);
        assertNull(field.get(null));
        assertEquals(Player.CLOSED, player.getState());
    }
}
