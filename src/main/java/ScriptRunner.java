/*
 * Loads and interprets binary event scripts. loadEvent reads the name and label tables once, then
 * the script for GameCanvas.scene; reset rewinds index to 0 and drops the script, and run executes
 * commands from index until one clears running. Commands that only set state call advance and
 * continue at once, while text, message, scene-switch and text-position commands stop, so further
 * commands run only after advance and another run call.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ScriptRunner {
    /**
     * Starts at -1 so that the first advance moves to command 0; reset sets it to 0 directly.
     */
    public static int index = -1;
    public static String[] names;
    public static String currentText = "";
    public static byte textStyle = 8;
    public static byte offsetX = 8;
    public static byte offsetY = 0;
    public static String[] labels;
    public static byte pendingValue = 0;
    private static int stringCount;
    private static String[] strings;
    public static int commandCount;
    public static byte[][] commands;
    public static boolean running = true;
    public static boolean hasOffset = false;
    public static boolean hasValue = false;

    private static void loadScript(String fileName) {
        try {
            // The leading slash makes the path absolute from the jar root; the game's own class
            // resolves it, as a class of the runtime does not see the game's files.
            DataInputStream scriptStream = new DataInputStream(ScriptRunner.class.getResourceAsStream(new StringBuffer().append("/s/").append(fileName).append(".hy").toString()));
            // Layout: a big-endian int command count, then each command as an unsigned length byte
            // (0 to 255) and that many bytes, then an int string count and that many
            // modified-UTF-8 strings.
            ScriptRunner.commandCount = scriptStream.readInt();
            ScriptRunner.commands = new byte[ScriptRunner.commandCount][];
            // each command: opcode byte followed by its arguments
            for (int commandIndex = 0; commandIndex < ScriptRunner.commandCount; ++commandIndex) {
                int unsignedLength = scriptStream.readUnsignedByte();
                ScriptRunner.commands[commandIndex] = new byte[unsignedLength];
                for (int byteIndex = 0; byteIndex < unsignedLength; ++byteIndex) {
                    ScriptRunner.commands[commandIndex][byteIndex] = scriptStream.readByte();
                }
            }
            stringCount = scriptStream.readInt();
            strings = new String[stringCount];
            for (int stringIndex = 0; stringIndex < stringCount; ++stringIndex) {
                strings[stringIndex] = scriptStream.readUTF();
            }
            scriptStream.close();
            System.gc();
        }
        catch (IOException io) {
            // A read error returns silently, leaving commands and strings filled only as far as
            // reading got.
            return;
        }
    }

    private static void loadNames() {
        try {
            DataInputStream nameStream = new DataInputStream(ScriptRunner.class.getResourceAsStream("/s/n.hy"));
            // n.hy holds two tables, names then labels, each an unsigned count byte (up to 255)
            // followed by that many UTF strings.
            ScriptRunner.names = new String[nameStream.readUnsignedByte()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = nameStream.readUTF();
            }
            labels = new String[nameStream.readUnsignedByte()];
            for (int i = 0; i < labels.length; ++i) {
                labels[i] = nameStream.readUTF();
            }
            nameStream.close();
            System.gc();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void advance() {
        ++index;
        running = true;
    }

    private static void stop() {
        running = false;
    }

    public static void run() {
        // Every pass, including the first, waits 20 ticks before reading a command, which paces
        // the script.
        GameCanvas.waitTicks(20);
        while (running) {
            GameCanvas.waitTicks(20);
            // Byte 0 is the opcode; an opcode outside 0 to 7 matches no case, so the loop keeps
            // re-reading the same command.
            switch (ScriptRunner.commands[index][0]) {
                case 0: {
                    // The string index is read unsigned, so byte -1 selects strings[255]; byte 1
                    // becomes the text style.
                    currentText = strings[ScriptRunner.toUnsigned(commands[index][2])];
                    textStyle = commands[index][1];
                    ScriptRunner.stop();
                    continue;
                }
                case 1: {
                    GameCanvas.messageTimer = 20;
                    GameCanvas.messageShown = true;
                    ScriptRunner.stop();
                    continue;
                }
                case 2: {
                    // Records byte 1 and sets hasValue, then goes on to the next command without
                    // stopping.
                    pendingValue = commands[index][1];
                    hasValue = true;
                    ScriptRunner.advance();
                    continue;
                }
                case 3: {
                    GameCanvas.scene = ScriptRunner.commands[index][1];
                    GameCanvas.sceneChanged = false;
                    // Scenes 35 and 0 keep their number as sceneIndex and any other scene maps to
                    // one less, so scene 5 gives index 4; unlike opcode 6, the change is applied
                    // at once with sceneChanged false.
                    if (GameCanvas.scene == 35 || GameCanvas.scene == 0) {
                        GameCanvas.sceneIndex = (byte)GameCanvas.scene;
                    } else {
                        GameCanvas.sceneIndex = (byte)(GameCanvas.scene - 1);
                    }
                    GameCanvas.applySceneChange();
                    ScriptRunner.advance();
                    continue;
                }
                case 4: {
                    offsetX = ScriptRunner.commands[index][1];
                    offsetY = ScriptRunner.commands[index][2];
                    hasOffset = true;
                    ScriptRunner.advance();
                    continue;
                }
                case 5: {
                    GameCanvas.menuIndex = ScriptRunner.commands[index][1];
                    ScriptRunner.advance();
                    continue;
                }
                case 6: {
                    GameCanvas.messageShown = true;
                    // Sets the scene and flags it with sceneChanged but does not call
                    // applySceneChange, then stops.
                    GameCanvas.scene = ScriptRunner.commands[index][1];
                    GameCanvas.sceneChanged = true;
                    ScriptRunner.stop();
                    continue;
                }
                case 7: {
                    // Fixed text position 113,12, after which the script stops.
                    GameCanvas.textX = 113;
                    GameCanvas.textY = 12;
                    ScriptRunner.stop();
                }
            }
        }
    }

    public static void loadEvent() {
        // Names and labels load only once, since reset does not clear them; the script name is "e"
        // plus the scene number, so scene 12 loads /s/e12.hy.
        if (names == null) {
            ScriptRunner.loadNames();
        }
        ScriptRunner.loadScript(new StringBuffer().append("e").append(GameCanvas.scene).toString());
    }

    public static void reset() {
        index = 0;
        stringCount = 0;
        strings = null;
        commandCount = 0;
        commands = null;
    }

    /**
     * Masks the byte to 0 to 255, so -56 becomes 200.
     */
    private static short toUnsigned(byte value) {
        return (short)(value & 255);
    }
}
