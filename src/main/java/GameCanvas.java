import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one screen. Its thread plays the scene's event script and repaints every tick;
 * paint draws the story screen (map, sprite, dialogue and HUD) or the shop, and the keys steer
 * both. The layout assumes a 240x320 screen.
 */
public class GameCanvas extends Canvas implements Runnable {
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static GameCanvas instance;
    /** 0 is the story screen, 22 the shop. */
    public static byte screen = 0;
    public static int scene = 1;
    public static boolean sceneChanged = true;
    public static byte sceneIndex = 0;
    public static int menuIndex = 0;
    public static int textX = 60;
    public static int textY = 216;
    public static boolean messageShown = false;
    public static int messageTimer = 0;
    public static int gold = 0;
    public static boolean propPanelOpen = false;
    public static int panelOffset = 0;
    public static int pageNumber = 0;
    public static int sentCount = 0;
    /** The 20-yuan cap at 2 yuan a message. */
    public static int sentLimit = 10;
    public static boolean limitReached = false;
    public static boolean billingStopped = false;
    public static String billingText = "";
    public static int pageTimer = 0;
    /** The scene map: tile numbers row by row, the map's width in tiles and the tile set. */
    public static int[] tiles;
    public static int mapWidth;
    public static int tileWidth;
    public static int tileHeight;
    public static int tileSetColumns;
    public static Image tileSet;
    public static SpriteAnimation sprite;
    private static SmsBilling billing = new SmsBilling();

    public GameCanvas() {
        instance = this;
        this.setFullScreenMode(true);
        applySceneChange();
        // One 32x32 region, and the same region cut 4 px shorter; the third frame mirrors it.
        sprite = new SpriteAnimation(loadImage("/sprite.png"),
                new byte[][]{{32, 32, 0, 0}, {28, 32, 0, 4}},
                new byte[][][]{{{0, 0, 0, 0}}, {{1, 0, 0, 4}}, {{1, 2, 32, 4}}},
                new byte[][]{{0, 1, 2}});
        new Thread(this).start();
    }

    /**
     * Returns the image, or null when it can't be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ex) {
            return null;
        }
    }

    public static void waitTicks(int n) {
        try {
            Thread.sleep(n);
        } catch (InterruptedException ex) {
        }
    }

    public static void refresh() {
        instance.repaint();
        instance.serviceRepaints();
    }

    public static void switchTo(byte newScreen) {
        screen = newScreen;
        refresh();
    }

    /**
     * Loads /map/<sceneIndex>.xml: its tile numbers, its size and the tile set named by file.
     */
    public static void applySceneChange() {
        MapLoader loader = new MapLoader();
        loader.load(new StringBuffer().append("/map/").append(sceneIndex).append(".xml").toString());
        String[] numbers = TextUtil.split(loader.textBuf.toString(), ",");
        int[] newTiles = new int[numbers.length];
        for (int i = 0; i < numbers.length; ++i) {
            newTiles[i] = Integer.parseInt(numbers[i]);
        }
        mapWidth = Integer.parseInt(loader.widthBuf.toString());
        tileWidth = Integer.parseInt(loader.tileWidthBuf.toString());
        tileHeight = Integer.parseInt(loader.tileHeightBuf.toString());
        tileSetColumns = Integer.parseInt(loader.tileWidthTBuf.toString());
        tileSet = loadImage(loader.fileBuf.toString());
        tiles = newTiles;
    }

    /**
     * Items 2 to 5 add 10 to their prop, item 6 adds 5 bombs; each count stays within 99, as the
     * HUD draws two digits. Items 0 and 1 unlock content this code does not hold.
     */
    public static void onItemCompleted() {
        int item = SmsBilling.itemIndex;
        if (item >= 2 && item <= 5) {
            HudRenderer.slotValues[item - 2] = Math.min(99, HudRenderer.slotValues[item - 2] + 10);
        } else if (item == 6) {
            HudRenderer.slotValues[3] = Math.min(99, HudRenderer.slotValues[3] + 5);
        }
    }

    /**
     * The soft-key labels over the price prompt: confirm on the left, back on the right.
     */
    public static void drawOverlay(Graphics g) {
        GraphicsUtil.drawText(g, "确定", 6, 300 - panelOffset, 20, 65280);
        GraphicsUtil.drawText(g, "返回", 234, 300 - panelOffset, 24, 65280);
    }

    /**
     * The failure screen has the same labels: retry on the left, back on the right.
     */
    public static void drawPanel(Graphics g) {
        drawOverlay(g);
    }

    public void run() {
        while (true) {
            if (sceneChanged && !messageShown) {
                sceneChanged = false;
                ScriptRunner.reset();
                ScriptRunner.loadEvent();
                ScriptRunner.running = true;
            }
            if (ScriptRunner.running) {
                ScriptRunner.run();
            }
            if (ScriptRunner.hasValue) {
                gold += ScriptRunner.pendingValue;
                ScriptRunner.hasValue = false;
            }
            if (messageTimer > 0) {
                --messageTimer;
            }
            if (pageTimer > 0) {
                --pageTimer;
            }
            refresh();
            waitTicks(50);
        }
    }

    protected void paint(Graphics g) {
        if (screen == 22) {
            SmsBilling.paint(g);
        } else {
            GraphicsUtil.clearScreen(g, 0);
            for (int i = 0; i < tiles.length; ++i) {
                GraphicsUtil.drawImageRegion(g, tileSet, tiles[i] % tileSetColumns * tileWidth, tiles[i] / tileSetColumns * tileHeight, tileWidth, tileHeight, 0, i % mapWidth * tileWidth, i / mapWidth * tileHeight);
            }
            GraphicsUtil.resetClip(g);
            sprite.draw(g, 104 + ScriptRunner.offsetX, 120 + ScriptRunner.offsetY);
            GraphicsUtil.resetClip(g);
            if (ScriptRunner.labels != null) {
                GraphicsUtil.drawText(g, ScriptRunner.labels[menuIndex], 120, 40, 17, 16777215);
            }
            if (ScriptRunner.currentText.length() > 0) {
                GraphicsUtil.fillRoundedRect(g, 4, textY - 4, 232, font.getHeight() + 8, 128);
                GraphicsUtil.drawText(g, ScriptRunner.names[ScriptRunner.textStyle], 8, textY, 20, 16776960);
                GraphicsUtil.drawText(g, ScriptRunner.currentText, textX, textY, 20, 16777215);
            }
            if (messageShown) {
                // the "continue" mark
                g.setColor(16777215);
                g.fillTriangle(222, textY + 20, 232, textY + 20, 227, textY + 26);
            }
            HudRenderer.draw(g);
        }
        if (pageTimer > 0) {
            // The notice scrolls in from the right and is gone when pageTimer reaches 0.
            int width = font.stringWidth(billingText);
            GraphicsUtil.drawText(g, billingText, (240 + width) * pageTimer / 240 - width, 2, 20, 16776960);
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_STAR) {
            SoundPlayer.volume = (byte) ((SoundPlayer.volume + 1) % 6);
            SoundPlayer.selectTrack(SoundPlayer.trackId);
            return;
        }
        int action = keyCode == -6 || keyCode == -7 ? 0 : this.getGameAction(keyCode);
        if (screen == 22) {
            this.shopKeyPressed(keyCode, action);
        } else if (keyCode == -6) {
            openShop(propPanelOpen ? HudRenderer.selectedSlot + 2 : 0);
        } else if (action == FIRE) {
            if (!ScriptRunner.running && messageTimer == 0) {
                propPanelOpen = false;
                messageShown = false;
                // A pending scene change is played by the thread.
                if (!sceneChanged) {
                    ScriptRunner.advance();
                }
            }
        } else if (action == LEFT || action == RIGHT) {
            propPanelOpen = true;
            HudRenderer.selectedSlot = (HudRenderer.selectedSlot + (action == LEFT ? 3 : 1)) % 4;
        }
    }

    private static void openShop(int item) {
        SmsBilling.itemIndex = (byte) item;
        SmsBilling.state = 0;
        SmsBilling.firstVisibleLine = 0;
        SmsBilling.loadItemDescriptions(item);
        SmsBilling.initialize();
    }

    private void shopKeyPressed(int keyCode, int action) {
        if (SmsBilling.state == 3) {
            return;
        }
        if (keyCode == -7) {
            switchTo((byte) 0);
        } else if (action == UP || action == DOWN) {
            int line = SmsBilling.firstVisibleLine + (action == UP ? -1 : 1);
            if (line >= 0 && line <= SmsBilling.wrappedLineCount - SmsBilling.linesPerPage) {
                SmsBilling.firstVisibleLine = (byte) line;
            }
        } else if (SmsBilling.state == 0 && (action == LEFT || action == RIGHT)) {
            openShop((SmsBilling.itemIndex + (action == LEFT ? 6 : 1)) % 7);
        } else if (keyCode == -6 || action == FIRE) {
            if (SmsBilling.state == 2) {
                switchTo((byte) 0);
            } else if (billingStopped) {
                // Past the cap the item is given with no message, as the prompt offers.
                onItemCompleted();
                SmsBilling.state = 2;
            } else {
                // Sending blocks, so it runs on a thread of its own.
                new Thread() {
                    public void run() {
                        billing.handleSendResult();
                    }
                }.start();
            }
        }
    }

    protected void hideNotify() {
        SoundPlayer.stopIfEnabled();
    }

    protected void showNotify() {
        SoundPlayer.selectTrack(SoundPlayer.trackId);
    }
}
