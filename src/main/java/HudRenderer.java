/*
 * Draws the bottom heads-up bar: a tiled button strip, four item slots each with a key frame, an
 * icon and a two-digit count, a menu image, an optional shop image, a highlighted key frame when
 * the item panel is open, and a seven-digit gold counter. Each image sits in a static field and is
 * loaded on the first draw that finds it null, so later draws reuse it. Every slot element's x
 * comes from startX plus i times the propBack width plus slotGap, so changing any of these moves
 * all slot parts together.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
    /**
     * Slot whose key frame is drawn pressed while GameCanvas.propPanelOpen is set; only values 0
     * to 3 draw anything.
     */
    public static int selectedSlot;
    public static Image keyIcon = null;
    private static Image pressedKeyIcon = null;
    public static Image propBack = null;
    private static Image[] propIcons = new Image[4];
    public static Image[] numberImages = new Image[2];
    public static Image buttonBack = null;
    private static Image menuImage = null;
    private static Image shopImage = null;
    /**
     * Extra pixels between slots; both this and startX begin at 0 and are added into every slot x
     * below.
     */
    public static byte slotGap = 0;
    public static byte startX = 0;
    private static Image resultStatImage = null;
    /**
     * Counts shown in the four slots as tens and ones digits only; draw never reads the fifth
     * entry.
     */
    public static int[] slotValues = new int[]{99, 99, 99, 99, 0};
    /**
     * Place values by digit position, ones first; the seven entries match the seven counter
     * digits.
     */
    public static int[] powers = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000};

    public static void draw(Graphics g) {
        int i;
        if (buttonBack == null) {
            buttonBack = GameCanvas.loadImage("/prop/buttonBack.png");
        }
        if (menuImage == null) {
            menuImage = GameCanvas.loadImage("/menu.png");
        }
        if (shopImage == null) {
            shopImage = GameCanvas.loadImage("/shop.png");
        }
        for (i = 0; i < propIcons.length; ++i) {
            if (propIcons[i] != null) continue;
            propIcons[i] = GameCanvas.loadImage(new StringBuffer().append("/prop/").append(i).append(".png").toString());
        }
        if (keyIcon == null) {
            keyIcon = GameCanvas.loadImage("/prop/key.png");
        }
        if (pressedKeyIcon == null) {
            pressedKeyIcon = GameCanvas.loadImage("/prop/p_key.png");
        }
        if (numberImages[1] == null) {
            numberImages[1] = GameCanvas.loadImage("/prop/number1.png");
        }
        if (resultStatImage == null) {
            resultStatImage = GameCanvas.loadImage("/prop/resultStat.png");
        }
        if (propBack == null) {
            propBack = GameCanvas.loadImage("/prop/propBack.png");
        }
        if (numberImages[0] == null) {
            numberImages[0] = GameCanvas.loadImage("/prop/number.png");
        }
        // Tiles buttonBack left to right with its bottom on y=320; integer division drops a
        // partial tile, so a 100-pixel tile gives two copies covering 0 to 200. Anchor 20 is
        // Graphics.TOP|LEFT.
        for (i = 0; i < 240 / buttonBack.getWidth(); ++i) {
            GraphicsUtil.drawImageTransformed(g, buttonBack, 0, i * buttonBack.getWidth(), 320 - buttonBack.getHeight(), 20);
        }
        // Slot i's background sits at startX + i*(propBack width + slotGap), directly above the
        // button strip.
        for (i = 0; i < 4; ++i) {
            GraphicsUtil.drawImageTransformed(g, propBack, 0, startX + i * (propBack.getWidth() + slotGap), 320 - buttonBack.getHeight() - propBack.getHeight(), 20);
        }
        // Each icon starts 8 pixels into its slot plus one key-frame width, so it lands to the
        // right of the key frame drawn later.
        for (i = 0; i < 4; ++i) {
            GraphicsUtil.drawImageTransformed(g, propIcons[i], 0, startX + 8 + i * (propBack.getWidth() + slotGap) + keyIcon.getWidth() / 4, 320 - buttonBack.getHeight() - propBack.getHeight() + 5, 20);
        }
        // The digit strip is ten equal cells; the tens digit picks cell slotValues[i]/10 and the
        // ones digit cell slotValues[i]%10, placed one cell further right. With value 47 and a
        // 100-pixel strip the sources start at 40 and 70, each 10 wide.
        for (i = 0; i < 4; ++i) {
            GraphicsUtil.drawImageRegion(g, numberImages[0], (slotValues[i] / 10 * numberImages[0].getWidth()) / 10, 0, numberImages[0].getWidth() / 10, numberImages[0].getHeight(), 0, 7 + i * (propBack.getWidth() + slotGap) + keyIcon.getWidth() / 4 + propIcons[0].getWidth() + startX, 320 - buttonBack.getHeight() - propBack.getHeight() + 8);
            GraphicsUtil.drawImageRegion(g, numberImages[0], (slotValues[i] % 10 * numberImages[0].getWidth()) / 10, 0, numberImages[0].getWidth() / 10, numberImages[0].getHeight(), 0, 7 + i * (propBack.getWidth() + slotGap) + keyIcon.getWidth() / 4 + propIcons[0].getWidth() + startX + numberImages[0].getWidth() / 10, 320 - buttonBack.getHeight() - propBack.getHeight() + 8);
        }
        // keyIcon holds four frames side by side; slot i shows frame i, starting at i*width/4.
        for (i = 0; i < 4; ++i) {
            GraphicsUtil.drawImageRegion(g, keyIcon, i * keyIcon.getWidth() / 4, 0, keyIcon.getWidth() / 4, keyIcon.getHeight(), 0, 7 + i * (propBack.getWidth() + slotGap) + startX, 320 - buttonBack.getHeight() - propBack.getHeight() + 6);
        }
        GraphicsUtil.resetClip(g);
        GraphicsUtil.drawImageTransformed(g, menuImage, 0, 2, 320 - menuImage.getHeight() - 5, 20);
        // The shop image appears at the right end only when SmsBilling.debugMode is set.
        if (SmsBilling.debugMode) {
            GraphicsUtil.drawImageTransformed(g, shopImage, 0, 240 - shopImage.getWidth() - 2, 320 - menuImage.getHeight() - 5, 20);
        }
        if (GameCanvas.propPanelOpen) {
            // Every case draws the same thing over slot selectedSlot's key; the source rectangle
            // is measured from keyIcon, so pressedKeyIcon must share its four-frame layout. A
            // value outside 0 to 3 skips the highlight.
            switch (selectedSlot) {
                case 0: {
                    GraphicsUtil.drawImageRegion(g, pressedKeyIcon, selectedSlot * keyIcon.getWidth() / 4, 0, keyIcon.getWidth() / 4, keyIcon.getHeight(), 0, 7 + selectedSlot * (propBack.getWidth() + slotGap) + startX, 320 - buttonBack.getHeight() - propBack.getHeight() + 6);
                    break;
                }
                case 1: {
                    GraphicsUtil.drawImageRegion(g, pressedKeyIcon, selectedSlot * keyIcon.getWidth() / 4, 0, keyIcon.getWidth() / 4, keyIcon.getHeight(), 0, 7 + selectedSlot * (propBack.getWidth() + slotGap) + startX, 320 - buttonBack.getHeight() - propBack.getHeight() + 6);
                    break;
                }
                case 2: {
                    GraphicsUtil.drawImageRegion(g, pressedKeyIcon, selectedSlot * keyIcon.getWidth() / 4, 0, keyIcon.getWidth() / 4, keyIcon.getHeight(), 0, 7 + selectedSlot * (propBack.getWidth() + slotGap) + startX, 320 - buttonBack.getHeight() - propBack.getHeight() + 6);
                    break;
                }
                case 3: {
                    GraphicsUtil.drawImageRegion(g, pressedKeyIcon, selectedSlot * keyIcon.getWidth() / 4, 0, keyIcon.getWidth() / 4, keyIcon.getHeight(), 0, 7 + selectedSlot * (propBack.getWidth() + slotGap) + startX, 320 - buttonBack.getHeight() - propBack.getHeight() + 6);
                }
            }
            GraphicsUtil.resetClip(g);
        }
        GraphicsUtil.drawImageTransformed(g, resultStatImage, 0, 80, 320 - menuImage.getHeight() - 3, 20);
        // seven-digit counter, most significant digit leftmost
        for (i = 0; i < 7; ++i) {
            // Digit i is gold / powers[i] % 10, drawn at column 6 - i; gold 1234 puts 4 in column
            // 6 and 1 in column 3, columns 0 to 2 show 0, and digits above the seventh are not
            // shown.
            GraphicsUtil.drawImageRegion(g, numberImages[1], numberImages[1].getWidth() / 10 * (GameCanvas.gold / powers[i] % 10), 0, numberImages[1].getWidth() / 10, numberImages[1].getHeight(), 0, 80 + resultStatImage.getWidth() + 2 + numberImages[1].getWidth() / 10 * (6 - i), 320 - menuImage.getHeight() + 1);
        }
        GraphicsUtil.resetClip(g);
    }
}
