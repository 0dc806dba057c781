/*
 * Draws onto a shared Graphics context: filled boxes with bare corners, full clears, text in
 * TextUtil's small font, and whole or partial images with an optional transform passed to the
 * Nokia DirectGraphics extension. drawImageRegion leaves the clip set to the drawn box, so callers
 * call resetClip before drawing elsewhere.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    public static void fillRoundedRect(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        // Two overlapping rectangles leave only the four corner pixels bare; for a 10 by 6 box at
        // 0,0 the pixels (0,0), (9,0), (0,5) and (9,5) stay unpainted.
        g.fillRect(x, y + 1, width, height - 2);
        g.fillRect(x + 1, y, width - 2, height);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, 240, 320);
    }

    private static void setClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public static void clearScreen(Graphics g, int color) {
        resetClip(g);
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setFont(TextUtil.textFont);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public static void drawImageTransformed(Graphics g, Image image, int transform, int x, int y, int anchor) {
        if (transform == 0) {
            g.drawImage(image, x, y, anchor);
        } else {
            DirectUtils.getDirectGraphics(g).drawImage(image, x, y, anchor, transform);
        }
    }

    public static void drawImageRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y) {
        setClipRect(g, x, y, width, height);
        if (transform == 0) {
            g.drawImage(image, x - srcX, y - srcY, 0);
        } else {
            // The transformed image is placed as a whole, so the source box is reflected first;
            // with image width 100, srcX 10 and width 20, srcX becomes 70.
            if ((transform & 8192) != 0) {
                srcX = image.getWidth() - srcX - width;
            }
            if ((transform & 16384) != 0) {
                srcY = image.getHeight() - srcY - height;
            }
            DirectUtils.getDirectGraphics(g).drawImage(image, x - srcX, y - srcY, 0, transform);
        }
    }
}
