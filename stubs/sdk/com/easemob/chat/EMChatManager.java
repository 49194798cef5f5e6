// Stand-in for the chat SDK (com.easemob): login, conversations and sending, all in memory.
// There is no chat server and no remote peer: login keeps the user name, a sent message is stored
// in the conversation with its receiver and reported sent. Nothing arrives from outside: only test
// code delivers a message (receiveText), kept unread and reported to the listeners as
// EventNewMessage. Callbacks run on the calling thread.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String user, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            callBack.onError(-1, "user name or password is empty");
            return;
        }
        currentUser = user;
        callBack.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String userName) {
        synchronized (conversations) {
            EMConversation c = conversations.get(userName);
            if (c == null) {
                c = new EMConversation(userName);
                conversations.put(userName, c);
            }
            return c;
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    /** For tests: a text message from a peer reaches the logged-in user (unread) and the listeners hear of it. */
    public void receiveText(String from, String text) {
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.addBody(new TextMessageBody(text));
        msg.setFrom(from);
        msg.setReceipt(currentUser);
        getConversation(from).addUnreadMessage(msg);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, msg);
        List<EMEventListener> hearing = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
                    hearing.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : hearing) {
            l.onEvent(event);
        }
    }

    /** Stores the message in the receiver's conversation; fails when not logged in or no receiver. */
    public void sendMessage(EMMessage msg, EMCallBack callBack) {
        if (currentUser == null || TextUtils.isEmpty(msg.getTo())) {
            callBack.onError(-1, currentUser == null ? "not logged in" : "no receiver");
            return;
        }
        msg.setFrom(currentUser);
        msg.setMsgTime(System.currentTimeMillis());
        getConversation(msg.getTo()).addMessage(msg);
        callBack.onSuccess();
    }
}
