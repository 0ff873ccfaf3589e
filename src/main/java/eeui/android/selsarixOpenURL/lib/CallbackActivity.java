/*
 * Receives a redirect back into the app, passes its data URI to UrlExecutor.callback and closes
 * itself at once, so it shows no screen of its own.
 */
package eeui.android.selsarixOpenURL.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class CallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSchemeInfos();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

    private void getSchemeInfos() {
        Uri uri = getIntent().getData();
        UrlExecutor.callback(uri);
    }
}
