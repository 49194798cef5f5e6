// Stand-in for the chat SDK (com.easemob): result callback of login and sendMessage.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
