/*
 * Runs a one-to-one text chat through EMChatManager and can offer a prepared summary of a product,
 * order or after-sale case for sending. initLocalData picks the peer and builds that summary from
 * the extras, initViews binds the list adapter to the shared messages list, and refresh reloads
 * that list from the conversation. onResume registers this activity for new and offline message
 * events and refreshes, and onStop unregisters it. Send callbacks and events both post to the UI
 * thread before refreshing.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.Order;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.entity.ServiceProgress;
import cn.calmelor.jdd.huanxin.DemoHXSDKHelper;
import cn.calmelor.jdd.utils.HuanXinUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.TitleView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import totem.util.DateUtils;
import totem.widget.SimpleBaseAdapter;

/**
 * 环信聊天：im 为对方账号（没有时为商城客服），标题为 merchant_name。
 * 带入的商品（product）、订单（entrance_key order_list + order）或售后（entrance_key server + server）
 * 显示在顶部，可一键发给对方
 */
public class ChatActivity extends HuBaseActivity implements TitleView.OnTitleClick, EMEventListener {

    /**
     * Peer account for the conversation; it also decides which side each message is drawn on, so
     * it must be set before the adapter renders.
     */
    private String toChatUsername;
    private String merchantName;
    /**
     * Stays null when no matching extra was passed, which keeps the summary card hidden and its
     * send button without a listener.
     */
    private String goodsInfo;
    private EMConversation conversation;
    /**
     * Backing list shared with the adapter; refresh clears and refills this same instance so the
     * adapter sees the change.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private SimpleBaseAdapter<EMMessage> adapter;
    private ListView listView;
    private EditText editText;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initLocalData() {
        Intent intent = getIntent();
        toChatUsername = intent.getStringExtra("im");
        // An empty or missing im extra falls back to GlobalConfig.IM_ID.
        if (TextUtils.isEmpty(toChatUsername)) {
            toChatUsername = GlobalConfig.IM_ID;
        }
        merchantName = intent.getStringExtra("merchant_name");
        String entrance = intent.getStringExtra("entrance_key");
        if ("order_list".equals(entrance)) {
            Order order = (Order) intent.getSerializableExtra("order");
            if (order != null) {
                // For example an order total of 58.5 gives the line 订单金额：￥58.50, since the price
                // is formatted to two decimals.
                goodsInfo = "订单号：" + order.getOrder_no() + "\n订单金额：￥" + String.format("%.2f", order.getTotal_price());
            }
        } else if ("server".equals(entrance)) {
            ServiceProgress server = intent.getParcelableExtra("server");
            if (server != null) {
                goodsInfo = "售后单号：" + server.getServiceNo() + "\n" + server.getProductName() + "  " + server.getStatusDesc();
            }
        } else {
            ProductDetail product = (ProductDetail) intent.getSerializableExtra("product");
            if (product != null) {
                goodsInfo = product.getDescription() + "\n￥" + String.format("%.2f", product.getPrice());
            }
        }
        // When the SDK reports no current user, loginHuanXin is called before the conversation is
        // fetched.
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            HuanXinUtils.getInstance().loginHuanXin();
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
    }

    @Override
    protected void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(TextUtils.isEmpty(merchantName) ? "在线客服" : merchantName);
        titleView.setOnTitleClick(this);
        if (goodsInfo != null) {
            findViewById(R.id.chat_goods_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.chat_goods_info)).setText(goodsInfo);
            findViewById(R.id.chat_goods_send).setOnClickListener(this);
        }
        editText = (EditText) findViewById(R.id.chat_edit);
        findViewById(R.id.chat_send).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new SimpleBaseAdapter<EMMessage>(this, messages, R.layout.item_chat_message) {
            @Override
            public void reuseItemView(int position, View convertView, ViewHolder holder) {
                // Non-text message bodies are shown with empty content; the time is formatted as
                // month-day hour:minute from the message timestamp.
                EMMessage message = getItem(position);
                // 发给对方的消息靠右
                ((LinearLayout) convertView).setGravity(toChatUsername.equals(message.getTo()) ? Gravity.RIGHT : Gravity.LEFT);
                ((TextView) holder.getView(R.id.item_chat_time)).setText(DateUtils.formatDate("MM-dd HH:mm", message.getMsgTime()));
                ((TextView) holder.getView(R.id.item_chat_content)).setText(message.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) message.getBody()).getMessage() : "");
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initNetData() {
    }

    // 重新读取会话消息，标记已读并滚到最后一条
    final void refresh() {
        // Marks the conversation's messages as read on every reload, including the one in each
        // onResume.
        conversation.markAllMessagesAsRead();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // The guard skips scrolling on an empty conversation, where the last index would be -1.
        if (messages.size() > 0) {
            listView.setSelection(messages.size() - 1);
        }
    }

    private void sendText(String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // The recipient is always the current peer.
        message.setReceipt(toChatUsername);
        // Both callbacks post to the UI thread with runOnUiThread before touching views or showing
        // a toast.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the whole list is reloaded from the conversation instead of
                        // appending the sent message.
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastCustom("发送失败：" + error, ChatActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                String text = editText.getText().toString().trim();
                // Whitespace-only input trims to empty and is ignored; the box is cleared before
                // the send result is known.
                if (!TextUtils.isEmpty(text)) {
                    editText.setText("");
                    sendText(text);
                }
                break;
            case R.id.chat_goods_send:
                // Only reachable when goodsInfo was set, because this button gets its listener
                // only in that case.
                sendText(goodsInfo);
                break;
        }
    }

    @Override
    public void onClick(boolean isLeft, View view) {
        // Only the left title button closes the screen; the right one does nothing here.
        if (isLeft) {
            finish();
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // The refresh is posted with runOnUiThread because it changes the adapter and the list
        // selection.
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
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        // Registers for new and offline messages only; the matching unregister is in onStop, so
        // the two must stay paired.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
        // Reloads after registering so messages received while away are shown.
        refresh();
    }

    @Override
    protected void onStop() {
        // Done in onStop rather than onPause, so events keep refreshing the list while the
        // activity is paused but still visible.
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }
}
