// Stand-in for the Pinguo photo editor SDK (us.pinguo.edit.sdk). There is no editor: the photo comes
// back unedited. Contract:
//   start:  PGEditSDK.instance().startEdit(activity, photoPath) starts us.pinguo.edit.sdk.PGEditActivity
//           for result with request code PG_EDIT_SDK_REQUEST_CODE (50016), extra EXTRA_PHOTO_PATH;
//   result: RESULT_OK with the same extra when the photo file exists, else RESULT_CANCELED;
//   handleEditResult(data).getReturnPhotoPath() reads that extra.
package us.pinguo.edit.sdk.base;

import android.app.Activity;
import android.content.Intent;

import us.pinguo.edit.sdk.PGEditActivity;

public class PGEditSDK {
    public static final int PG_EDIT_SDK_REQUEST_CODE = 50016;
    public static final String EXTRA_PHOTO_PATH = "photo_path";

    private static final PGEditSDK INSTANCE = new PGEditSDK();

    public static PGEditSDK instance() {
        return INSTANCE;
    }

    public void startEdit(Activity activity, String photoPath) {
        Intent intent = new Intent(activity, PGEditActivity.class);
        intent.putExtra(EXTRA_PHOTO_PATH, photoPath);
        activity.startActivityForResult(intent, PG_EDIT_SDK_REQUEST_CODE);
    }

    public PGEditResult handleEditResult(Intent data) {
        return new PGEditResult(data == null ? null : data.getStringExtra(EXTRA_PHOTO_PATH));
    }
}
