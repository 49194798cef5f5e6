// Stand-in for the Pinguo photo editor SDK's editor screen (us.pinguo.edit.sdk): it edits nothing
// and answers at once with the photo it was given (see PGEditSDK for the extras).
package us.pinguo.edit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import us.pinguo.edit.sdk.base.PGEditSDK;

public class PGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(PGEditSDK.EXTRA_PHOTO_PATH);
        if (path != null && new File(path).isFile()) {
            setResult(RESULT_OK, new Intent().putExtra(PGEditSDK.EXTRA_PHOTO_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
