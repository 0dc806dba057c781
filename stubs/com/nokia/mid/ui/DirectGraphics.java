// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the member the
// game calls, drawing through MIDP's own Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    /**
     * Draws the whole image with a manipulation: 8192 flips it horizontally, 16384 vertically,
     * and both together turn it by 180 degrees.
     */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
