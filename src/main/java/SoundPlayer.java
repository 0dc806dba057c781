/*
 * Plays one looping MIDI track at a time through a single shared MMAPI Player loaded from /sound/;
 * volume 0 means no sound, and each volume step is 20 on the player's level scale, so volume 3
 * sets level 60.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    public static byte trackId = 0;
    public static byte volume = 0;
    private static Player player = null;

    public static void selectTrack(byte track) {
        playTrack(track);
        switch (volume) {
            case 0:
                return;
            default:
                applyVolume(volume * 20);
                return;
        }
    }

    public static void stopIfEnabled() {
        if (volume != 0) {
            releasePlayer();
        }
    }

    private static void playTrack(byte track) {
        trackId = track;
        // With volume 0 nothing plays and any current player is released.
        if (volume == 0) {
            releasePlayer();
            return;
        }
        // An existing player keeps its track and only takes the volume, so a different trackId
        // loads only after releasePlayer has cleared it.
        if (player != null) {
            applyVolume(volume * 20);
            return;
        }
        InputStream stream = null;
        try {
            // Example: track 3 loads /sound/3m.mid.
            String path = new StringBuffer().append("/sound/").append(trackId).append("m.mid").toString();
            stream = SoundPlayer.class.getResourceAsStream(path);
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            applyVolume(volume * 20);
            // A loop count of -1 repeats the track until the player stops.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            // A player that failed to load is closed and cleared, so a later call loads the track
            // again.
            if (player != null) {
                player.close();
                player = null;
            }
            return;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A failure to get or set VolumeControl is ignored, leaving the player at its own level.
     */
    private static void applyVolume(int level) {
        try {
            if (player != null) {
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(level);
                    vc.setMute(false);
                }
            }
        } catch (Exception ex) {

            return;
        }
    }

    private static void releasePlayer() {
        if (player == null) {
            return;
        }
        try {
            // If stop or close throws MediaException, player stays set and later calls reuse it.
            applyVolume(0);
            player.stop();
            player.close();
            player = null;
        } catch (MediaException mediaException) {
        }
    }
}
