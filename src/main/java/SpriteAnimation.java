/*
 * Draws animated sprites assembled from rectangular pieces of one image.
 * frameSequences[sequenceIndex] lists frame numbers; each frame in frameParts lists parts as
 * region index, mirror mode, x offset and y offset; each regionTable row holds height, width,
 * source x and source y. Every draw advances the frame, then draws that frame's parts in order.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {
    public Image image = null;
    /**
     * Entries are masked with 255 on use, so each reads as 0 to 255.
     */
    public byte[][] regionTable = null;
    /**
     * Offsets are used unmasked, so they range from -128 to 127 around the draw point.
     */
    public byte[][][] frameParts = null;
    public byte[][] frameSequences = null;
    public int frameIndex = 0;
    /**
     * Changing the sequence needs no frameIndex reset: an index past the new sequence's end wraps
     * to 0 on the next draw.
     */
    public int sequenceIndex = 0;

    public SpriteAnimation(Image image, byte[][] regionTable, byte[][][] frameParts, byte[][] frameSequences) {
        this.image = image;
        this.regionTable = regionTable;
        this.frameParts = frameParts;
        this.frameSequences = frameSequences;
    }

    /**
     * Wraps at the sequence's length, so every entry shows in turn. A sequence of one entry
     * always shows entry 0.
     */
    private void advanceFrame() {
        ++frameIndex;
        frameIndex = frameIndex >= frameSequences[sequenceIndex].length ? 0 : frameIndex;
    }

    public final void draw(Graphics g, int x, int y) {
        // The frame advances before drawing, so the first draw shows entry 1 when the sequence has
        // more than one entry.
        advanceFrame();
        byte sequenceFrame = frameSequences[sequenceIndex][frameIndex];
        int transform = 0;
        for (int part = 0; part < frameParts[sequenceFrame].length; ++part) {
            int drawX = x + frameParts[sequenceFrame][part][2];
            int drawY = y + frameParts[sequenceFrame][part][3];
            // Mirrored parts are shifted back by the region's size.
            switch (frameParts[sequenceFrame][part][1]) {
                case 0:
                    transform = 0;
                    break;
                case 1:
                    transform = 16384;
                    drawY -= regionTable[frameParts[sequenceFrame][part][0]][0] & 255;
                    break;
                case 2:
                    transform = 8192;
                    drawX -= regionTable[frameParts[sequenceFrame][part][0]][1] & 255;
                    break;
                case 3:
                    transform = 24576;
                    drawX -= regionTable[frameParts[sequenceFrame][part][0]][1] & 255;
                    drawY -= regionTable[frameParts[sequenceFrame][part][0]][0] & 255;
                    break;
            }
            drawPart(g, image, regionTable[frameParts[sequenceFrame][part][0]][2] & 255, regionTable[frameParts[sequenceFrame][part][0]][3] & 255, regionTable[frameParts[sequenceFrame][part][0]][1] & 255, regionTable[frameParts[sequenceFrame][part][0]][0] & 255, transform, drawX, drawY);
        }
    }

    private static void drawPart(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int clipX, int clipY) {
        // Empty pieces return before the clip is touched.
        if (width <= 0 || height <= 0) {
            return;
        }

        g.setClip(clipX, clipY, width, height);
        if (transform == 0) {
            g.drawImage(image, clipX - srcX, clipY - srcY, 0);
        } else {
            if ((transform & 8192) != 0) {
                srcX = image.getWidth() - srcX - width;
            }
            if ((transform & 16384) != 0) {
                srcY = image.getHeight() - srcY - height;
            }
            DirectUtils.getDirectGraphics(g).drawImage(image, clipX - srcX, clipY - srcY, 0, transform);
        }
        // The clip is widened afterwards so later drawing on this Graphics is not confined to the
        // piece.
        g.setClip(0, 0, 1000, 1000);
    }
}
