/*
 * A single eagerly created instance holds a showing flag and two path strings as plain mutable
 * properties, shared by every caller of getInstance; nothing here synchronizes access or validates
 * the values.
 */
package totem.values;

/**
 * 版本更新配置：新版本的下载地址和保存目录
 */
public class VersionUpdateConfiguration {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final VersionUpdateConfiguration instance = new VersionUpdateConfiguration();

    private boolean showing;
    private String filePath;
    private String apkPath;

    private VersionUpdateConfiguration() {
    }

    public static VersionUpdateConfiguration getInstance() {
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
