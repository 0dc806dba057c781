import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil {
    public static final Font defaultFont;
    public static final Font textFont;

    static {
        GameCanvas.font.getHeight();
        GameCanvas.font.charWidth('我');
        defaultFont = Font.getDefaultFont();
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * The separator must not be empty, or indexOf keeps returning the same index and the loop
     * never ends. Splitting "a,b" on "," gives "a" and "b". Text without the separator comes back
     * whole.
     */
    public static String[] split(String text, String separator) {
        int i = 0;
        Vector parts = new Vector();
        int start = 0;
        int index = text.indexOf(separator);

        while (index < text.length() && index != -1) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
            index = text.indexOf(separator, index + separator.length());
        }

        // This is the text after the last separator.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];

        for (i = 0; i < parts.size(); ++i) {
            result[i] = (String) parts.elementAt(i);
        }

        return result;
    }
}
