// Stand-in for the chat SDK (com.easemob): listener that EMChatManager calls with chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
