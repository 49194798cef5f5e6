package totem.app;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;

import totem.util.FileUtils;

/**
 * 保存应用实例和当前登录用户（文件 app_user.json）
 */
public class BaseApplication extends Application {

    private static final String USER_FILE = "app_user.json";

    private static BaseApplication instance;
    private Object user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public <T> T getUser(Class<T> clazz) {
        if (!clazz.isInstance(user)) {
            String json = FileUtils.readFile(this, USER_FILE);
            user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, clazz);
        }
        return clazz.cast(user);
    }

    public void setUser(Object user) {
        this.user = user;
        if (user == null) {
            FileUtils.deleteFile(this, USER_FILE);
        } else {
            FileUtils.writeObjectToJsonFile(this, USER_FILE, user);
        }
    }
}
