/*
 * Holds the code and message fields of a server reply; a code of 1 means success and any other
 * value means failure.
 */
package totem.net;

import android.content.Context;
import android.widget.Toast;

/**
 * 接口返回的基本结构 {"code":1,"message":"..."}
 */
public class BaseResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * 失败时提示服务器返回的message
     */
    public boolean isSuccess(Context context) {
        // Shows the server's message as a short toast only on failure, and only with a non-null
        // context and a non-empty message; the result always matches isSuccess().
        if (!isSuccess() && context != null && message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return isSuccess();
    }
}
