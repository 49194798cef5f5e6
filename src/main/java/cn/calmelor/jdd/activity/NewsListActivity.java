/*
 * Lists chat conversations that hold at least one message, newest first, with peer name, last
 * text, time and unread count. refresh rebuilds the list from EMChatManager and runs on each
 * resume and, through the UI thread, on new message, offline message and conversation list events
 * while registered between onResume and onStop. Tapping a row opens ChatActivity with that peer's
 * account and display name.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.huanxin.DemoHXSDKHelper;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.TitleView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import totem.util.DateUtils;
import totem.widget.SimpleBaseAdapter;

/**
 * 消息列表：环信会话（最后一条消息、未读数），点击进入与该账号的聊天
 */
public class NewsListActivity extends HuBaseActivity implements TitleView.OnTitleClick, EMEventListener,
        AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; refresh refills this instance in place.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private SimpleBaseAdapter<EMConversation> adapter;
    private View emptyView;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_news_list);
    }

    @Override
    protected void initViews() {
        ((TitleView) findViewById(R.id.title_view)).setOnTitleClick(this);
        emptyView = findViewById(R.id.news_empty);
        ListView listView = (ListView) findViewById(R.id.news_list);
        adapter = new SimpleBaseAdapter<EMConversation>(this, conversations, R.layout.item_news_list) {
            @Override
            public void reuseItemView(int position, View convertView, ViewHolder holder) {
                EMConversation conversation = getItem(position);
                // Never null here, since refresh drops conversations without a last message.
                EMMessage last = conversation.getLastMessage();
                ((TextView) holder.getView(R.id.news_item_name)).setText(getPeerName(conversation.getUserName()));
                ((TextView) holder.getView(R.id.news_item_message)).setText(last.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) last.getBody()).getMessage() : "");
                ((TextView) holder.getView(R.id.news_item_time)).setText(DateUtils.formatDate("MM-dd HH:mm", last.getMsgTime()));
                TextView unread = holder.getView(R.id.news_item_unread);
                int count = conversation.getUnreadMsgCount();
                unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // Counts above 99 collapse to a fixed label: 150 shows 99+ while 7 shows 7.
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initNetData() {
    }

    /**
     * The service account shows as 在线客服; every other account shows its raw user name.
     */
    final String getPeerName(String userName) {
        return GlobalConfig.IM_ID.equals(userName) ? "在线客服" : userName;
    }

    // 只列出有消息的会话，最新的在前
    final void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Skipping empty conversations keeps both the adapter and the comparator from reading
            // a null last message.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // The arguments are swapped so larger timestamps sort first; Long.compare gives
                // the sign without subtracting two longs.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The empty view shows only when no conversation passed the filter.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userName = conversations.get(position).getUserName();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("im", userName);
        // Passing the display name as merchant_name makes the chat title match this row, including
        // 在线客服 for the service account.
        intent.putExtra("merchant_name", getPeerName(userName));
        startActivity(intent);
    }

    @Override
    public void onClick(boolean isLeft, View view) {
        if (isLeft) {
            finish();
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes before registering for events, so the list is current even if no event
        // arrives.
        refresh();
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        // EventConversationListChanged is included so new or removed conversations also trigger a
        // rebuild.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventConversationListChanged });
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onResume; while stopped the list is not refreshed, and
        // the next resume refreshes it anyway.
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }
}
