/*
 * End-to-end Robolectric tests of chat for the signed-in seeded customer: opening a chat from a
 * product, from an order and from the My tab, and the message list's unread counts. Each test
 * starts with empty chat listeners and conversations and signs in through Backend. chat checks
 * that an intent targets ChatActivity for the expected peer and then builds that screen; send
 * types and sends a message, and shown reads back a row's content text.
 */
package cn.calmelor.jdd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ChatActivity;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.NewsListActivity;
import cn.calmelor.jdd.activity.OrderListActivity;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.promotion.Ui;
import totem.widget.PullToRefreshListView;

@RunWith(AppTestRunner.class)
public class ChatTest {
    @Rule
    public Backend backend = new Backend();

    /** The chat stand-in lives for the whole JVM: forget earlier tests' conversations and screens. */
    @Before
    public void setUp() throws Exception {
        // Reflection reaches the two private maps by name; a renamed field makes setUp fail with
        // NoSuchFieldException.
        for (String name : new String[] {"listeners", "conversations"}) {
            Field f = EMChatManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(EMChatManager.getInstance())).clear();
        }
        backend.signIn();
    }

    private static ChatActivity chat(Intent intent, String peer) {
        assertNotNull(intent);
        // The regex drops everything up to the last dot, so .activity.ChatActivity compares as
        // ChatActivity whatever the package.
        assertEquals("ChatActivity", intent.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        // The peer id travels in the "im" extra.
        assertEquals(peer, intent.getStringExtra("im"));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void send(ChatActivity c, String text) {
        ((EditText) c.findViewById(R.id.chat_edit)).setText(text);
        c.findViewById(R.id.chat_send).performClick();
    }

    private static String shown(ChatActivity c, int pos) {
        ListView list = c.findViewById(R.id.chat_list);
        return Ui.text(Ui.row(list, pos), R.id.item_chat_content);
    }

    @Test
    public void chatFromAProductAnOrderAndTheMyTabOpensForThePeerAndShowsSentMessages() {
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product", 1005)).setup().get();
        Intent[] open = new Intent[1];
        // The click is repeated on every poll until the lookup returns an intent, within
        // Backend.await's 10 s limit.
        assertTrue(Backend.await(() -> {
            product.findViewById(R.id.product_detail_server_on_line).performClick();
            return (open[0] = Ui.next("ChatActivity")) != null;
        }));
        ChatActivity c = chat(open[0], "shop_service");
        assertEquals(View.VISIBLE, c.findViewById(R.id.chat_goods_layout).getVisibility());
        // Product 1005 comes from the test backend, and its price shows on the goods bar.
        assertTrue(Ui.text(c, R.id.chat_goods_info).endsWith("￥199.00"));
        send(c, "这款有现货吗");
        c.findViewById(R.id.chat_goods_send).performClick();
        ListView list = c.findViewById(R.id.chat_list);
        // Two rows, the typed text and the goods card, with the text first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("这款有现货吗", shown(c, 0));
        // Sending clears the input.
        assertEquals("", Ui.text(c, R.id.chat_edit));

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        PullToRefreshListView rows = orders.findViewById(R.id.lv_order_list);
        assertTrue(Ui.awaitCount(rows, 3));
        // Row 1's talk button opens a chat with the same peer, this time with an order number on
        // the goods bar.
        Ui.row(rows, 1).findViewById(R.id.btn_talk_to).performClick();
        ChatActivity o = chat(Ui.next("ChatActivity"), "shop_service");
        assertTrue(Ui.text(o, R.id.chat_goods_info).startsWith("订单号：JDD"));
        send(o, "什么时候发货");
        // The conversation is kept per peer, so the two messages from the product chat are still
        // there: 2 + 1 = 3, with the new message at position 2.
        assertEquals(3, ((ListView) o.findViewById(R.id.chat_list)).getAdapter().getCount());
        assertEquals("什么时候发货", shown(o, 2));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_TAG, MainActivity.FRAGMENT_TAG_MY)).setup().get();
        main.findViewById(R.id.btn_ryim).performClick();
        ChatActivity my = chat(Ui.next("ChatActivity"), "shop_service");
        // The My tab opens the same peer under another title and without a goods bar, still
        // showing the conversation's third message.
        assertEquals("吐槽产品", Ui.text(my, R.id.titleview));
        assertEquals(View.GONE, my.findViewById(R.id.chat_goods_layout).getVisibility());
        assertEquals("什么时候发货", shown(my, 2));
    }

    @Test
    public void messageListShowsTheConversationWithItsUnreadCount() {
        ActivityController<NewsListActivity> news = Robolectric.buildActivity(NewsListActivity.class).setup();
        // setUp emptied the conversations, so the empty view shows.
        assertEquals(View.VISIBLE, news.get().findViewById(R.id.news_empty).getVisibility());
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("im", "shop_service")).setup();
        send(first.get(), "在吗");
        first.pause().stop().destroy(); // back to the list: messages now arrive unread
        // Simulates a message arriving from the peer.
        EMChatManager.getInstance().receiveText("shop_service", "在的");
        ListView list = news.get().findViewById(R.id.news_list);
        // One row per conversation, not per message.
        assertEquals(1, list.getAdapter().getCount());
        View row = Ui.row(list, 0);
        assertEquals("在的", Ui.text(row, R.id.news_item_message));
        // The message sent while the chat was open isn't counted, so one received message gives 1.
        assertEquals("1", Ui.text(row, R.id.news_item_unread));
        EMChatManager.getInstance().receiveText("shop_service", "请问有什么可以帮您");
        assertEquals("2", Ui.text(Ui.row(list, 0), R.id.news_item_unread));

        // Stopped first, as when the chat screen covers the list; restarting it below shows that
        // opening the chat cleared the unread badge.
        news.pause().stop();
        Ui.clickItem(list, 0);
        ChatActivity c = chat(Ui.next("ChatActivity"), "shop_service");
        // Position 2, after "在吗" and "在的".
        assertEquals("请问有什么可以帮您", shown(c, 2));
        news.restart().start().resume();
        assertEquals(View.GONE, Ui.row(list, 0).findViewById(R.id.news_item_unread).getVisibility());
    }
}
