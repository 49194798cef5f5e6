/*
 * Groups static helpers for the app. They cover storage folders under a jdd directory on external
 * storage that fall back to the context cache directory, and login state and per-user preferences
 * read through SharedPreferencesUtils. They also check server JSON replies and toast error
 * messages, and provide small formatting, image and photo-list utilities. The folder getters share
 * one pattern: build a subfolder of getCacheFile or getImageFile and create it on first use. They
 * differ in whether a failed mkdirs yields null or the parent folder.
 */
package cn.calmelor.jdd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.entity.Order;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.values.NetConstants;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import totem.android.Device;

import us.pinguo.edit.sdk.base.PGEditSDK;

/**
 * 应用相关工具类
 *
 */
public final class AppUtils {

    /***
     * 警告View已停用，始终返回null
     *
     * @param activity
     *
     * @return null
     */
    public static TextView addAlertView(Activity activity) {
        return null;
    }

    /**
     * Returns a new bitmap with the source copied unchanged and a tag icon drawn in a bottom-right
     * square whose side is a fifth of the width, inset 10 px: a 500x400 source gives the square
     * from (390,290) to (490,390).
     */
    public static Bitmap addLabel2Bitmap(Context context, Bitmap bitmap) {
        Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yuju_tag);
        int px = bitmap.getWidth() / 5;
        Bitmap label = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        int startX = bitmap.getWidth() - 10;
        int startY = bitmap.getHeight() - 10;
        Rect dst = new Rect(startX - px, startY - px, startX, startY);
        Canvas canvas = new Canvas(label);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(bp, null, dst, null);
        return label;
    }

    /**
     * Appends without a duplicate check; hasSelected can test the path first.
     */
    public static void addSelectedPhoto(ArrayList<PhotoModel> list, String path) {
        PhotoModel photo = new PhotoModel();
        photo.setChecked(true);
        photo.setOriginalPath(path);
        list.add(photo);
    }

    /**
     * Compares dotted versions segment by segment as numbers and returns 1, -1 or 0: 1.10 vs 1.9
     * compares 10 with 9 and gives 1. Extra trailing segments count only if non-zero, so 1.2.0
     * equals 1.2 while 1.2.1 is bigger. A non-numeric or empty segment throws
     * NumberFormatException.
     */
    public static float biggerThan(String version1, String version2) {
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        for (int i = 0; i < version1Array.length && i < version2Array.length; i++) {
            float v1 = Float.parseFloat(version1Array[i]);
            float v2 = Float.parseFloat(version2Array[i]);
            if (v1 != v2)
                return Math.signum(v1 - v2);
        }
        if (version1Array.length == version2Array.length) return 0;
        else if (version1Array.length > version2Array.length) {
            for (int i = version2Array.length; i < version1Array.length; i++) {
                if (Float.parseFloat(version1Array[i]) != 0) return 1.0f;
            }
        } else {
            for (int i = version1Array.length; i < version2Array.length; i++) {
                if (Float.parseFloat(version2Array[i]) != 0) return -1.0f;
            }
        }
        return 0.0f;
    }

    public static boolean bindedPhoneWX(Context context) {
        // getLoginType reports unloged when no login is recorded, so this is true only for a
        // logged-in wx session whose phone-bound flag is set.
        if (getLoginType(context).equals("wx")) {
            return SharedPreferencesUtils.getBoolean(context, "wx_binded_phone", false);
        } else return false;
    }

    /***
     * 获取服务器的比特句转换为String返回
     *
     * @param bytes
     *            服务器返回数据的比特
     *
     * @return
     */
    public static String bytes2String(byte[] bytes) {
        // Null or empty input yields a fixed placeholder message rather than null; other bytes
        // decode with the platform default charset.
        return null == bytes || bytes.length == 0 ? "返回的结果为null" : new String(bytes);
    }

    /**
     * 打开图片编辑（Pinguo），结果以请求码 50016 返回到 onActivityResult
     */
    public static void camera360(Activity activity, String path) {
        PGEditSDK.instance().startEdit(activity, path);
    }

    /***
     * 拨号
     *
     * @param number
     *            需拨打的电话
     * @param ctx
     *            上下文对象
     */
    public static void dialPhone(String number, Activity ctx) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static String getAccessToken() {
        User user = MyApp.getInstance().getUser(User.class);
        // Returns an empty string when no user is stored, so saveOptometryInfo then writes keys
        // with an empty prefix.
        return null == user ? "" : user.getAccess_token();
    }

    /***
     * 获取缓存数据文件
     *
     * @param ctx
     *            上下文对象
     *
     * @return File
     */
    public static File getCacheDataFile(Context ctx) {
        // Returns the data subfolder of getCacheFile, or null when no cache folder exists or the
        // subfolder cannot be created.
        File cacheFile = getCacheFile(ctx);
        if (cacheFile != null) {
            File cacheDataFile = new File(cacheFile, "data");
            if (!cacheDataFile.exists()) {
                if (cacheDataFile.mkdirs()) {
                    return cacheDataFile;
                }
            } else {
                return cacheDataFile;
            }
        }
        return null;
    }

    /***
     *
     * Get the application cache file directory
     *
     * jdd/cache, or the context cache directory if that is not available
     *
     * @return CacheFile, or null if neither directory is available.
     */
    private static File getCacheFile(Context context) {
        File cacheDir = null;
        // External storage wins when usable and jdd/cache exists or can be made; otherwise the
        // context's cache directory is used, and a null context gives null, which saveString
        // relies on to stay on external storage.
        if (CommonUtils.isSDEnable()) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "jdd" + File.separatorChar + "cache");
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                return cacheDir;
            }
        }
        if (context == null) {
            return null;
        }
        cacheDir = context.getCacheDir();
        return cacheDir;
    }

    /***
     * Get capture file
     *
     * @param ctx
     * @return
     */
    public static File getCaptureImageFile(Context ctx) {
        // Unlike getCacheDataFile, a capture folder that cannot be created falls back to the image
        // folder itself instead of null.
        File imageFile = getImageFile(ctx);
        File folder = new File(imageFile, "capture");
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                return folder;
            }
        } else {
            return folder;
        }
        return imageFile;
    }

    /***
     * 获取完整的url
     *
     * @param urlExt
     *            网址扩展
     *
     * @return 完整的网址
     */
    public static String getCompleteUrl(String urlExt) {
        // Plain concatenation with the configured base URL; no separator is added or removed.
        return NetConstants.getInstance().getBaseUrl() + urlExt;
    }

    /**
     * 获取设备唯一标识
     *
     * @param context
     *            上下文对象
     *
     * @return
     */
    public static synchronized String getDeviceIdentifier(Context context) {
        return Device.getUniqueIdentifier(context);
    }

    /***
     * 获取html缓存文件夹
     *
     * @return
     */
    public static File getHtmlFile() {
        // Only builds the path: the folder is not created here, and null comes back when external
        // storage is unusable.
        return CommonUtils.isSDEnable() ? new File(
                Environment.getExternalStorageDirectory(), "jdd"
                + File.separatorChar + "cache" + File.separatorChar + "html") : null;
    }

    public static File getIMCacheFile(Context context) {
        File imageFile = getImageFile(context);
        File folder = new File(imageFile, "im");
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                return folder;
            }
        } else {
            return folder;
        }
        return imageFile;
    }

    /***
     * Get image cache file directory
     *
     * jdd/image, or the context cache directory if that is not available
     *
     * @return image cache file
     */
    public static File getImageFile(Context context) {
        // context is dereferenced without a null check, so it must be non-null whenever external
        // storage is unusable or jdd/image cannot be made.
        File cacheDir = null;
        if (CommonUtils.isSDEnable()) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "jdd" + File.separatorChar + "image");
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                return cacheDir;
            }
        }
        cacheDir = context.getCacheDir();
        return cacheDir;
    }

    /**
     * 试戴照片文件夹 jdd/image/trywear，不存在时创建；只在外部存储可用时调用
     */
    public static File getTrywearImageFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), "jdd" + File.separatorChar + "image"
                + File.separatorChar + "trywear");
        folder.mkdirs();
        return folder;
    }

    public static String getLoginType(Context context) {
        // Returns unloged when has_logged is false, otherwise the stored login_type string.
        return !hasLogged(context) ? "unloged" : SharedPreferencesUtils.getString(context, "login_type");
    }

    /**
     * Masks a display name: one character stays as is, two become the first plus *, a name
     * CommonUtils.isPhoneNumber accepts keeps its first three and last four characters with ****
     * between, and anything else keeps only its first and last characters (abcdef becomes a***f).
     * An empty string throws StringIndexOutOfBoundsException on either branch.
     */
    public static String getName(String name) {
        switch (name.length()) {
            case 1:
                break;
            case 2:
                name = name.charAt(0) + "*";
                break;
            default:
                if (CommonUtils.isPhoneNumber(name)) {
                    name = name.substring(0, 3) + "****" + name.substring(name.length() - 4);
                } else {
                    name = name.charAt(0) + "***" + name.charAt(name.length() - 1);
                }
                break;
        }
        return name;
    }

    /***
     * 获取网络数据的缓存
     *
     * @param ctx
     *            上下文对象
     *
     * @return File
     */
    public static File getNetDataFile(Context ctx) {
        // Same pattern as getCacheDataFile with a netData subfolder; null when it cannot be
        // created.
        File cacheFile = getCacheFile(ctx);
        if (null != cacheFile) {
            File netData = new File(cacheFile, "netData");
            if (!netData.exists()) {
                if (netData.mkdirs()) {
                    return netData;
                }
            } else {
                return netData;
            }
        }
        return null;
    }

    public static String getOrderStatus(Order order) {
        // Codes other than the six listed leave the empty string.
        String status = "";
        switch (order.getStatus()) {
            case 0:
                status = "待支付";
                break;
            case 10:
                status = "待发货";
                break;
            case 20:
                status = "待收货";
                break;
            case 30:
                status = "已完成";
                break;
            case 40:
                status = "订单超时";
                break;
            case 50:
                status = "订单已作废";
                break;
        }
        return status;
    }

    /***
     * 分享文件夹
     *
     * @param context
     *            上下文对象
     *
     * @return File
     */
    public static File getShareFile(Context context) {
        // Returns the share subfolder of the image folder, or null if it cannot be created.
        File imageFile = getImageFile(context);
        if (null != imageFile) {
            File share = new File(imageFile, "share");
            if (!share.exists()) {
                if (share.mkdirs()) {
                    return share;
                }
            } else {
                return share;
            }
        }
        return null;
    }

    /***
     * 是否已经登录过
     *
     * @param context
     *            上下文对象
     *
     * @return
     */
    public static boolean hasLogged(Context context) {
        return SharedPreferencesUtils.getBoolean(context, "has_logged", false);
    }

    /**
     * Linear scan comparing original paths with equals; stops at the first match.
     */
    public static boolean hasSelected(ArrayList<PhotoModel> list, String path) {
        boolean flag = false;
        for (PhotoModel photo : list) {
            if (photo.getOriginalPath().equals(path)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /***
     * @param ctx
     *            上下文对象
     * @param view
     *            包含焦点的View对象
     */
    public static void hideKeyboard(Context ctx, View view) {
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view
                .getWindowToken(), 0);
    }

    /***
     * 判断数据请求是否成功
     *
     * @param result
     *            服务器返回数据
     *
     * @return
     */
    public static boolean isSuccess(String result, Context context) {
        // Only code 1 counts as success. Codes above 1000 toast the server's message field, for
        // example 1002 shows whatever message came with it; other codes toast the generic
        // response_error text. Unparseable JSON or a missing code is only logged, with no toast.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                return true;
            } else if (code > 1000) {
                ToastUtils.toastCustom(jsonObject.getString("message"), context);
            } else {
                ToastUtils.toastCustom(R.string.response_error, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the String overload, a missing or non-integer code, a code above 1000 without a
     * readable message, and codes up to 1000 other than 1 all fall through to the generic
     * response_error toast.
     */
    public static boolean isSuccess(JSONObject jsonData, Context context) {
        try {
            int code = jsonData.getInt("code");
            if (code == 1) {
                return true;
            } else if (code > 1000) {
                ToastUtils.toastCustom(jsonData.getString("message"), context);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.toastCustom(R.string.response_error, context);
        return false;
    }

    /**
     * 判断json数据的value是否为空或者不存在
     *
     * @param jsonObject
     * @param key
     *
     * @return
     */
    public static boolean isValueNull(JSONObject jsonObject, String key) throws JSONException {
        // Returns true for an empty value or the text null in any letter case; a missing key makes
        // getString throw JSONException to the caller.
        boolean flag = false;
        if (TextUtils.isEmpty(jsonObject.getString(key)) || "null".equalsIgnoreCase(jsonObject.getString(key)))
            flag = true;
        return flag;
    }

    /**
     * 判断json数据的value是否为空或者不存在并返回
     *
     * @param jsonObject
     * @param key
     * @param defaultValue
     *            默认info
     *
     * @return
     */
    public static String isValueNullAndReturn(JSONObject jsonObject, String key, String defaultValue) throws JSONException {
        // Same test as isValueNull, returning defaultValue for an empty or null-text value and the
        // stored string otherwise; a missing key still throws.
        String infoCache = jsonObject.getString(key);
        return (TextUtils.isEmpty(infoCache) || "null".equalsIgnoreCase(infoCache)) ? defaultValue : infoCache;
    }

    /**
     * Joins with commas and no trailing comma: [a, b] gives a,b and an empty list gives an empty
     * string.
     */
    public static String list2String(List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            sb.append(path);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.toString().lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * Reads the defaultOptometryId file and parses it with Gson; empty or null text gives null,
     * while malformed JSON makes Gson throw.
     */
    public static OptometryForm readDefaultOptometry(Context context) {
        String string = totem.util.FileUtils.readFile(context, "defaultOptometryId");
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            return gson.fromJson(string, OptometryForm.class);
        } else return null;
    }

    /**
     * 无网络时提示并返回 true
     */
    public static boolean onNetUnable(Activity activity) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.toastCustom(R.string.net_unable, activity);
            return true;
        }
        return false;
    }

    public static void removeAlertView(View view, Activity activity) {
        // addAlertView returns null, so a view taken from it is ignored here.
        if (view != null)
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
    }

    /**
     * Logs only the exception message; a null message reaches saveString, whose msg.getBytes
     * throws inside its try, so nothing is written.
     */
    public static void saveException(Throwable ex) {
        if (ex != null) {
            saveString(ex.getMessage());
        }
    }

    /**
     * Keys are prefixed with the current access token, keeping values apart per user.
     */
    public static void saveOptometryInfo(Context context, String optometry_id, String optometry_name) {
        SharedPreferencesUtils.putString(context, getAccessToken() + "_" + "optometry_id", optometry_id);
        SharedPreferencesUtils.putString(context, getAccessToken() + "_" + "optometry_name", optometry_name);
    }

    /**
     * Writes msg to a new millisecond-named _jdd.txt file in the log folder of external jdd/cache.
     * It returns true after a write and false when external storage is unusable, the folder cannot
     * be made or any exception occurs; the two branches differ only in creating the folder first.
     */
    public static boolean saveString(String msg) {
        if (CommonUtils.isSDEnable()) {
            try {
                // The null context keeps getCacheFile from falling back to the internal cache
                // directory.
                File file = getCacheFile(null);
                if (file != null) {
                    File folder = new File(file, "log");
                    if (!folder.exists()) {
                        if (folder.mkdirs()) {
                            String path = System.currentTimeMillis() + "_jdd.txt";
                            File file2 = new File(folder, path);
                            byte[] bytes = msg.getBytes();
                            // Bytes use the platform default charset; the finally block closes the
                            // stream even when write fails.
                            FileOutputStream fos = new FileOutputStream(file2);
                            try {
                                fos.write(bytes);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            return true;
                        }
                    } else {
                        String path = System.currentTimeMillis() + "_jdd.txt";
                        File file2 = new File(folder, path);
                        byte[] bytes = msg.getBytes();
                        FileOutputStream fos = new FileOutputStream(file2);
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 更新图片区域
     *
     * @param picurl
     * @param ivImagePreviewArray
     *            图像预览数组
     * @param ctx
     */
    public static void updateImageArea(List<String> picurl, ImageView[] ivImagePreviewArray, Context ctx) {
        // Fills the first views with images and hides the rest: 2 URLs and 4 views show views 0
        // and 1 and hide 2 and 3. More URLs than views throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < picurl.size(); i++) {
            ImageView iv = ivImagePreviewArray[i];
            iv.setVisibility(View.VISIBLE);
            Glide.with(ctx).load(picurl.get(i)).into(iv);
        }
        for (int i = picurl.size(); i < ivImagePreviewArray.length; i++) {
            ivImagePreviewArray[i].setVisibility(View.GONE);
        }
    }
}
