/*
 * Swaps the host's sms connection factory for a recording proxy, then buys shop items by key
 * presses and checks the messages sent, the props granted, and that once sentCount reaches
 * sentLimit an item is given with no message.
 */
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import static org.junit.Assert.*;

public class PaidShopTest {
    /**
     * Filled on the thread that fire starts for each send and read on the test thread; Vector's
     * methods are synchronized.
     */
    private static final List<String> sent = new Vector<>();

    /** The test's own paying sms connection: each message sent is recorded as "address payload". */
    private static Object paying(Class<?> type) {
        // Each call gets its own array, so every message proxy keeps its own address and payload;
        // one handler serves all three interfaces by method name.
        String[] fields = new String[2];
        return Proxy.newProxyInstance(PaidShopTest.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "open":
                    return paying(MessageConnection.class);
                case "newMessage":
                    return paying(TextMessage.class);
                case "setAddress":
                    fields[0] = (String) args[0];
                    return null;
                case "setPayloadText":
                    fields[1] = (String) args[0];
                    return null;
                case "getAddress":
                    return fields[0];
                case "getPayloadText":
                    return fields[1];
                case "send":
                    TextMessage message = (TextMessage) args[0];
                    sent.add(message.getAddress() + " " + message.getPayloadText());
                    return null;
                default:
                    return null;
            }
        });
    }

    /** Opens the shop on item 0, moves right to the item, pays and goes back to the story. */
    private static void buy(int item) {
        // The prop panel is never opened in this test, so the left soft key opens the shop on item
        // 0; each right then steps (index + 1) % 7.
        Midlet.canvas.keyPressed(-6);
        for (int i = 0; i < item; ++i) {
            StartedMidlet.press(Canvas.RIGHT);
        }
        StartedMidlet.press(Canvas.FIRE);
        // Fire sends on a separate thread, so the test waits for state 2 before the second fire,
        // which in state 2 returns to the story screen.
        StartedMidlet.waitFor(() -> SmsBilling.state == 2);
        StartedMidlet.press(Canvas.FIRE);
        assertEquals(0, GameCanvas.screen);
    }

    @Test
    public void paidMessagesGrantItemsUntilTheCapStopsBilling() throws Exception {
        StartedMidlet.start();
        StartedMidlet.waitForLine("天亮了，该出发了。");
        ImplFactory.registerGCF("sms", paying(ConnectorDelegate.class));

        // Item 0 costs 4 at 2 a message: two messages.
        Midlet.canvas.keyPressed(-6);
        StartedMidlet.press(Canvas.FIRE);
        // After the first message the shop is back in state 0 with 2 of item 0's fee paid.
        StartedMidlet.waitFor(() -> SmsBilling.state == 0 && SmsBilling.feesPaid[0] == 2);
        assertTrue(StartedMidlet.prompt().startsWith("你已成功发送1条，还需发送1条。"));
        StartedMidlet.press(Canvas.FIRE);
        StartedMidlet.waitFor(() -> SmsBilling.state == 2);
        assertEquals(Arrays.asList("sms://10667766 A63 G+ 01 21", "sms://10667766 A63 G+ 01 21"), sent);
        assertEquals(2, GameCanvas.sentCount);
        StartedMidlet.press(Canvas.FIRE);

        // Item 2 adds 10 to the first prop, within 99; item 6 adds 5 bombs.
        HudRenderer.slotValues[0] = 5;
        buy(2);
        assertEquals(15, HudRenderer.slotValues[0]);
        HudRenderer.slotValues[0] = 95;
        buy(2);
        // 95 + 10 = 105 is held to 99 by the cap in onItemCompleted.
        assertEquals(99, HudRenderer.slotValues[0]);
        HudRenderer.slotValues[3] = 0;
        buy(6);
        assertEquals(5, HudRenderer.slotValues[3]);

        // The tenth message stops billing; then the item is free and fire sends nothing.
        for (int i = 0; i < 10 && !GameCanvas.billingStopped; ++i) {
            // Bounded at ten purchases so a run that never stops billing ends; the asserts then
            // expect exactly sentLimit messages.
            buy(2);
        }
        assertEquals(GameCanvas.sentLimit, GameCanvas.sentCount);
        assertEquals(10, sent.size());
        HudRenderer.slotValues[0] = 5;
        Midlet.canvas.keyPressed(-6);
        StartedMidlet.press(Canvas.RIGHT);
        StartedMidlet.press(Canvas.RIGHT);
        assertEquals("您已达消费上限立即免费获得?", StartedMidlet.prompt());
        // With billingStopped set, fire calls onItemCompleted and sets state 2 on the key thread
        // itself, so no wait is needed: 5 + 10 = 15 and nothing more is sent.
        StartedMidlet.press(Canvas.FIRE);
        assertEquals(2, SmsBilling.state);
        assertEquals(15, HudRenderer.slotValues[0]);
        assertEquals(10, sent.size());
    }
}
