package eeui.android.selsarixOpenURL.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommonUrlExecutor extends UrlExecutor{

    public CommonUrlExecutor(Context context, String url, String callbackUrl, JSCallback callback) {
        super(context, url, callbackUrl, callback);
    }

    @Override
    public void execute() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            Map<String, Object> data = new HashMap<>();
            data.put("status", "run");
            // invokeAndKeepAlive keeps the JSCallback usable, so parseUri can still deliver the
            // final success result; the executor stays registered until then.
            mCallback.invokeAndKeepAlive(data);
        } catch (Exception e) {
            Map<String, Object> data = new HashMap<>();
            data.put("status", "error");
            data.put("message", e.getMessage());
            mCallback.invoke(data);
            release();
        }

    }

    @Override
    public void parseUri(Uri uri) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", "success");
        // Each query name maps to its first value; for example a callback URI ending in
        // ?code=1&state=ok yields data {code: "1", state: "ok"}.
        Set<String> names = uri.getQueryParameterNames();
        if (names != null){
            Map<String, String> map = new HashMap<>();
            for (String name : names) {
                map.put(name, uri.getQueryParameter(name));
            }
            data.put("data", map);
        }
        mCallback.invoke(data);
        release();
    }
}
