/*
 * Sells game items by text message. It picks a billing channel from the SIM's SMS centre number,
 * builds a fee prompt for the item in itemIndex, sends one message per fee step and paints the
 * screen for the current state. loadItemDescriptions configures the channel and builds the wrapped
 * prompt, and handleSendResult sends one message and moves state among 0 (prompt), 1 (failure), 2
 * (success) and 3 (sending). Progress per item lives in feesPaid, while the overall message count
 * and cap are shared through GameCanvas fields.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsBilling {
    public static String siteUrl = "";
    public static boolean debugMode = false;
    public static String smsNumber = "";
    /**
     * Selects the item in feesPaid, itemPrices and the prompt; it must stay within 0 to 6.
     */
    public static byte itemIndex = 0;
    public static int scrollOffset = 0;
    public static int menuY = 30;
    private static String[] promptLines;
    public static byte promptLineCount;
    /**
     * This is the fee sum sent so far toward each item. It is indexed by itemIndex from 0 to 6,
     * one slot per entry of itemPrices.
     */
    public static byte[] feesPaid = new byte[7];
    private static String providerName = "";
    private static String serviceName = "";
    private static String hotline = "";
    private static String hotlineSuffix = "";
    private static boolean showDebugText = false;
    private static boolean smsBlocked = false;
    /**
     * configureOperator sets this to 2 or 1 by channel, and the number of messages per item is the
     * price divided by it.
     */
    private static byte feePerSms = 2;
    /**
     * Example: at a fee of 2 per message item 0 needs 4 / 2 = 2 messages; at a fee of 1 it needs
     * 4.
     */
    public static final byte[] itemPrices = {4, 4, 2, 2, 2, 2, 2};
    /**
     * Holds up to 40 wrapped lines; text that wraps into more makes wrapText throw
     * ArrayIndexOutOfBoundsException. Slots past wrappedLineCount may hold lines of an earlier
     * prompt or null.
     */
    private static char[][] wrappedLines = new char[40][];
    public static byte wrappedLineCount;
    public static byte linesPerPage;
    private static short maxLineWidth;
    /**
     * Start of the scrolling window in paintLines; it must stay at most wrappedLineCount minus
     * linesPerPage.
     */
    public static byte firstVisibleLine = 0;
    public static boolean sendSucceeded = false;
    public static String[] itemDescriptions;
    public static String smscAddress;
    public static String portCode;
    private static boolean smsEnabled = true;
    public static byte pageSize = 5;
    public static byte state;

    static {
        "仅限本卡，本游戏上限20元，客服电话：010-55500000-100，是否确认发送".toCharArray();
    }

    /**
     * Returns the messages sent toward the item so far. It returns 0 when the quota is hit, when
     * the count is negative, or when no message is required.
     */
    private static int getBatchProgress() {
        if (isQuotaExceeded()) {
            return 0;
        }
        if (feesPaid[itemIndex] < 0) {
            return 0;
        }
        if (getMessagesRequired(itemIndex) <= 0) {
            return 0;
        }
        // Integer division counts whole messages: feesPaid 2 gives 1 at a fee of 2, and 2 at a fee
        // of 1.
        return feesPaid[itemIndex] / feePerSms;
    }

    private static boolean isQuotaExceeded() {
        return GameCanvas.limitReached;
    }

    private static int getMessagesRequired(int item) {
        return itemPrices[item] / feePerSms;
    }

    private static int getPrice(int item) {
        return itemPrices[item];
    }

    private static boolean isBatchComplete() {
        // True whenever no message has counted toward the item yet, which sends buildPromptText to
        // the opening price prompt.
        if (getBatchProgress() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Picks one of three prompts: the free-grant text once the quota is hit, the opening price
     * text when no message has counted, or a progress text with sent and remaining counts. Each
     * branch makes a single string, then wrapped at 210 pixels into wrappedLines.
     */
    public static void buildPromptText() {
        if (isQuotaExceeded()) {
            promptLines = new String[]{"您已达消费上限立即免费获得?"};
        } else if (isBatchComplete()) {
            // With several messages needed, the opening text also names the message to send,
            // getBatchProgress() + 1, which is 1 here.
            if (getMessagesRequired(itemIndex) > 1) {
                promptLines = new String[]{new StringBuffer().append("资费").append(getPrice(itemIndex)).append("元，需发送").append(getMessagesRequired(itemIndex))
                        .append("条扣费短信。请点击点播第").append(getBatchProgress() + 1).append("条。您将选择使用由").append(providerName).append("提供的")
                        .append(serviceName).append("业务，信息费").append(feePerSms).append("元/条(不含通信费)，继续点播开始享受服务，返回则不扣费。客服电话：").append(hotline)
                        .append(hotlineSuffix).toString()};
            } else {
                promptLines = new String[]{new StringBuffer().append("资费").append(getPrice(itemIndex)).append("元，需发送").append(getMessagesRequired(itemIndex))
                        .append("条扣费短信。您将选择使用由").append(providerName).append("提供的").append(serviceName)
                        .append("业务，信息费").append(feePerSms).append("元/条(不含通信费)，继续点播开始享受服务，返回则不扣费。客服电话：").append(hotline)
                        .append(hotlineSuffix).toString()};
            }
        } else {
            // Example: item 0 at a fee of 2 after one send has feesPaid 2, so it reports 1 sent
            // and 2 - 1 = 1 still to send.
            promptLines = new String[]{new StringBuffer().append("你已成功发送").append(getBatchProgress()).append("条，还需发送")
                    .append(getMessagesRequired(itemIndex) - getBatchProgress()).append("条。您将选择使用由").append(providerName)
                    .append("提供的").append(serviceName).append("业务，信息费").append(feePerSms)
                    .append("元/条(不含通信费)，继续点播开始享受服务，返回则不扣费。客服电话：").append(hotline).append(hotlineSuffix).toString()};
        }
        promptLineCount = (byte) promptLines.length;
        showDebugText = false;
        setWrapWidth((short) 210);
        for (int i = 0; i < promptLines.length; i++) {
            wrapText(promptLines[i].toCharArray());
        }
    }

    /**
     * wrapText appends after wrappedLineCount, so this reset must run before it; the page is fixed
     * at 6 lines.
     */
    private static void setWrapWidth(short width) {
        wrappedLineCount = 0;
        linesPerPage = 6;
        maxLineWidth = width;
    }

    // Splits the text into lines no wider than maxLineWidth pixels.
    private static void wrapText(char[] ch) {
        int lineStart = 0;
        int lineWidth = 0;
        for (int i = 0; i < ch.length; i++) {
            lineWidth += GameCanvas.font.charWidth(ch[i]);
            // Widths add up in GameCanvas.font; once the sum passes maxLineWidth, the characters
            // from lineStart up to but not including i become a line and character i opens the
            // next.
            if (lineWidth > maxLineWidth || i == ch.length - 1) {
                wrappedLines[wrappedLineCount] = new char[i - lineStart];
                for (int j = 0; j < wrappedLines[wrappedLineCount].length; j++) {
                    wrappedLines[wrappedLineCount][j] = ch[lineStart + j];
                }
                // Example: at 12 pixels per character 17 characters sum to 204, the 18th brings
                // 216 over 210, so 17 go into the line and the next starts at width 12.
                lineWidth = GameCanvas.font.charWidth(ch[i]);
                lineStart = i;
                wrappedLineCount++;
            }
        }
    }

    /**
     * Sets the channel's provider, service, hotline and fee; the caller builds the prompt after.
     */
    private static void configureOperator(int item) {
        String sn = "";
        // Outside debug mode the value already in smscAddress is used.
        if (debugMode) {
            smscAddress = System.getProperty("wireless.messaging.sms.smsc");
        }
        // With SMS off or blocked, the channel fields keep what the previous call set.
        if (!smsEnabled || smsBlocked) {
            return;
        }
        // The billing channel is chosen by the SMS centre number of the SIM.
        if ("".equals(smscAddress) || smscAddress == null) {
            smsNumber = "10667766";
            portCode = "A63 G+ 01 21";
            providerName = "示例娱乐集团";
            serviceName = "掌上娱乐";
            hotline = "010-55500001 ";
            feePerSms = 2;
        } else if (smscAddress.indexOf("1380093") >= 0 || smscAddress.indexOf("1380094") >= 0 || smscAddress.indexOf("1380045") >= 0 || smscAddress.indexOf("1380073") >= 0 || smscAddress.indexOf("1380074") >= 0 || smscAddress.indexOf("1380043") >= 0 || smscAddress.indexOf("1380079") >= 0 || smscAddress.indexOf("1380070") >= 0 || smscAddress.indexOf("1380047") >= 0 || smscAddress.indexOf("1380048") >= 0 || smscAddress.indexOf("1380029") >= 0 || smscAddress.indexOf("1380091") >= 0 || smscAddress.indexOf("1380099") >= 0 || smscAddress.indexOf("1380090") >= 0 || smscAddress.indexOf("1380087") >= 0 || smscAddress.indexOf("1380088") >= 0 || smscAddress.indexOf("1380069") >= 0 || smscAddress.indexOf("1380023") >= 0 || smscAddress.indexOf("1380057") >= 0 || smscAddress.indexOf("1380058") >= 0 || smscAddress.indexOf("13800755") >= 0) {
            smsNumber = "1065801132";
            portCode = "DN4AP";
            providerName = "本公司";
            serviceName = "手机游戏作品";
            hotline = "0731-55500003";
            feePerSms = 2;
        } else if (smscAddress.indexOf("1380055") >= 0 || smscAddress.indexOf("1380056") >= 0 || smscAddress.indexOf("1380077") >= 0 || smscAddress.indexOf("1380085") >= 0 || smscAddress.indexOf("1380025") >= 0 || smscAddress.indexOf("1380051") >= 0 || smscAddress.indexOf("1380052") >= 0 || smscAddress.indexOf("1380097") >= 0) {
            smsNumber = "10660122035";
            portCode = "8888 G+ 21";
            providerName = "样例数码集团";
            serviceName = "游戏风云榜";
            hotline = "4005550002 ";
            feePerSms = 1;
        } else {
            smsNumber = "10667766";
            portCode = "A63 G+ 01 21";
            providerName = "示例娱乐集团";
            serviceName = "掌上娱乐";
            hotline = "010-55500001 ";
            feePerSms = 2;
        }
        switch (item) {
            case 0:
                sn = "01";
                break;
            case 1:
                sn = "02";
                break;
            case 2:
                sn = "05";
                break;
            case 3:
                sn = "04";
                break;
            case 4:
                sn = "06";
                break;
            case 5:
                sn = "03";
                break;
            case 6:
                sn = "07";
                break;
            default:
                sn = "01";
                break;
        }
        if (showDebugText) {
            new StringBuffer().append("G+ 01 21 ").append(sn).append(" ").append("6").toString();
        }
    }

    private static synchronized int sendSms(String portcode) {
        sendSucceeded = false;
        String url = new StringBuffer().append("sms://").append(smsNumber).toString();
        MessageConnection messageConnection = null;
        try {
            messageConnection = (MessageConnection) Connector.open(url);
            TextMessage textmessage = (TextMessage) messageConnection.newMessage("text");
            textmessage.setAddress(url);
            textmessage.setPayloadText(portcode);
            messageConnection.send(textmessage);
            sendSucceeded = true;
            messageConnection.close();
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void loadItemDescriptions(int item) {
        // The channel is set first because the prompt quotes its fee, provider and hotline; the
        // prompt itself is built for itemIndex, not for item, so callers set itemIndex beforehand.
        configureOperator(item);
        buildPromptText();
        // An item outside 0 to 6 leaves the previous descriptions in place.
        switch (item) {
            case 0:
                itemDescriptions = new String[]{"开启后续全", "部剧情。"};
                return;
            case 1:
                itemDescriptions = new String[]{"开启“挑战模式”", "即可无限挑战"};
                return;
            case 2:
                itemDescriptions = new String[]{"获得10个“时间”", "补充游戏时长"};
                return;
            case 3:
                itemDescriptions = new String[]{"获得10个“重排”", "可重新排列图标，"};
                return;
            case 4:
                itemDescriptions = new String[]{"获得10个“放大镜”帮", "忙找出一对可消除图标"};
                return;
            case 5:
                itemDescriptions = new String[]{"获得10个“炸弹”随机", "消除任意位置一对"};
                return;
            case 6:
                itemDescriptions = new String[]{"复活并补满时间", "赠送5个炸弹"};
                return;
            default:
                return;
        }
    }

    public final void handleSendResult() {
        // The prompt and channel are reloaded before sending, then state 3 is stored directly.
        setState(0);
        state = 3;
        if (sendSms(portCode) == 1 && sendSucceeded) {
            GameCanvas.sentCount++;
            // Example: item 0 at a fee of 2 reaches its price 4 on the second message, so its
            // count resets to 0 and onItemCompleted runs.
            feesPaid[itemIndex] += feePerSms;
            if (feesPaid[itemIndex] < itemPrices[itemIndex]) {
                // Below the price, state 0 rebuilds the prompt, which now takes the progress
                // branch.
                setState(0);
            } else {
                feesPaid[itemIndex] = 0;
                GameCanvas.onItemCompleted();
                setState(2);
            }
        } else {
            // A failed send leaves feesPaid unchanged and shows the retry screen.
            setState(1);
        }
        // The cap is checked after every attempt, failed ones included; reaching sentLimit forces
        // the success screen, and later prompts take the free-grant branch.
        if (GameCanvas.sentCount >= GameCanvas.sentLimit) {
            GameCanvas.limitReached = true;
            GameCanvas.billingStopped = true;
            setState(2);
        }
        GameCanvas.billingText = new StringBuffer().append("消费上限短信").append(GameCanvas.sentLimit).append("条，您已发送").append(GameCanvas.sentCount).append("条。达到消费上限后将不再收取任何形式的费用！").toString();
        GameCanvas.pageTimer = 240;
        GameCanvas.refresh();
    }

    /**
     * Entering state 0 reloads the prompt.
     */
    private void setState(int newState) {
        switch (newState) {
            case 0:
                configureOperator(itemIndex);
                loadItemDescriptions(itemIndex);
                break;
        }
        state = (byte) newState;
    }

    public static void initialize() {
        siteUrl = "http://portal.example";
        debugMode = false;
        smsEnabled = true;
        GameCanvas.switchTo((byte) 22);
    }

    public static void paint(Graphics g) {
        // The clip is reset each frame so a clip left by earlier drawing does not cut the text.
        GraphicsUtil.clearScreen(g, 0);
        GraphicsUtil.resetClip(g);
        switch (state) {
            case 0:
                // Descriptions step down 24 pixels from y 30 plus scrollOffset; itemDescriptions
                // must be loaded before state 0 is painted.
                for (byte i = 0; i < itemDescriptions.length; i++) {
                    GraphicsUtil.drawText(g, itemDescriptions[i], 120, 30 + scrollOffset + i * 24, 17, 16777215);
                }
                paintLines(g);
                GameCanvas.drawOverlay(g);
                break;
            case 1:
                GraphicsUtil.clearScreen(g, 0);
                GraphicsUtil.drawText(g, "发送失败", 120, 152 - GameCanvas.panelOffset / 2, 17, 16777215);
                GraphicsUtil.drawText(g, "是否重新发送？", 120, 177 - GameCanvas.panelOffset / 2, 17, 16711680);
                GameCanvas.drawPanel(g);
                break;
            case 2:
                GraphicsUtil.clearScreen(g, 0);
                GraphicsUtil.drawText(g, "购买成功!", 120, 152, 17, 65280);
                GraphicsUtil.drawText(g, "点返回继续", 120, 177, 17, 16711680);
                GraphicsUtil.drawText(g, "返回", 6, 300 - GameCanvas.panelOffset, 20, 65280);
                break;
            case 3:
                GraphicsUtil.drawText(g, "发送中...", 120, 160, 17, 16777215);
                break;
        }
        // Page arrows appear only on the prompt, and only while no message has counted toward the
        // item.
        if (state == 0 && feesPaid[itemIndex] == 0) {
            if (pageSize + GameCanvas.pageNumber < promptLineCount) {
                g.fillTriangle(210, 260 + menuY, 205, 250, 215, 250 + menuY);
            }
            if (GameCanvas.pageNumber != 0) {
                g.fillTriangle(210, 150, 205, 160, 215, 160);
            }
        }
    }

    private static void paintLines(Graphics g) {
        if (linesPerPage >= wrappedLineCount) {
            for (int i = 0; i < wrappedLineCount; i++) {
                drawLine(g, wrappedLines[i], 0, wrappedLines[i].length, 10, menuY + 74 + i * 27, 20, 16776960);
            }
            return;
        }
        for (int i = firstVisibleLine; i < linesPerPage + firstVisibleLine; i++) {
            drawLine(g, wrappedLines[i], 0, wrappedLines[i].length, 10, menuY + 85 + (i - firstVisibleLine) * 27, 20, 16776960);
        }
        // Scroll arrows above and below the text.
        g.fillTriangle(120, 75 + menuY, 130, 80 + menuY, 110, 80 + menuY);
        g.fillTriangle(120, 286, 130, 280, 110, 280);
    }

    private static void drawLine(Graphics g, char[] line, int offset, int length, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawChars(line, offset, length, x, y, anchor);
    }
}
