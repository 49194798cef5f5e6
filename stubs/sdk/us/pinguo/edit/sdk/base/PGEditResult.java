// Stand-in for the Pinguo photo editor SDK (us.pinguo.edit.sdk): the edited photo's path.
package us.pinguo.edit.sdk.base;

public class PGEditResult {
    private final String returnPhotoPath;

    public PGEditResult(String returnPhotoPath) {
        this.returnPhotoPath = returnPhotoPath;
    }

    public String getReturnPhotoPath() {
        return returnPhotoPath;
    }
}
