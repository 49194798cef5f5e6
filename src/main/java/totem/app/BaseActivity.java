package totem.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import totem.util.FileUtils;

/**
 * 基础Activity；onCreate 不设置布局，由子类自己设置
 */
public class BaseActivity extends Activity {

    protected Context context = this;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Dialog loadingDialog;

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        loadingDialog = LoadingDialog.show(loadingDialog, this, message);
    }

    public void hiddenLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        hiddenLoadingView();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 读取 FileUtils.writeObjectToJsonFile 保存的对象，没有则返回 null
     */
    public <T> T readObjectFromJsonFile(String name, Class<T> clazz) {
        String json = FileUtils.readFile(this, name);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, clazz);
    }
}
