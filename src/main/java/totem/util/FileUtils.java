/*
 * Reads and writes whole files as UTF-8 text, either by absolute path or by name inside the app's
 * files directory; errors are printed, not thrown. writeObjectToJsonFile stores an object as Gson
 * JSON, which readFile(context, name) returns as text.
 */
package totem.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写；按名字存取的文件都放在应用的 files 目录
 */
public class FileUtils {

    /**
     * 读取文件内容，文件不存在或读取失败返回 null
     */
    public static String readFile(String path) {
        File file = new File(path);
        // A missing file and a failed read both yield null, so callers can't tell them apart.
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // The whole file is buffered in memory before it is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(Context context, String name) {
        return readFile(new File(context.getFilesDir(), name).getAbsolutePath());
    }

    public static void writeFile(String path, String content) {
        OutputStream out = null;
        try {
            // Opening the stream truncates an existing file first, so if the write then fails the
            // file is left empty; a null content throws here and is caught.
            out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and failure paths; after the successful close above, this
            // second close does nothing.
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 对象转成JSON保存
     */
    public static void writeObjectToJsonFile(Context context, String name, Object object) {
        writeFile(new File(context.getFilesDir(), name).getAbsolutePath(), new Gson().toJson(object));
    }

    public static void deleteFile(Context context, String name) {
        // The boolean result is dropped, so a missing file or a failed delete passes silently.
        new File(context.getFilesDir(), name).delete();
    }
}
