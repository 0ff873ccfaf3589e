package eeui.android.selsarixOpenURL;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * The intent a page describes for openAction; fastjson binds the page's params onto these fields.
 * With only a package named, the package's launcher activity is opened.
 */
public class IntentAction {

    public String action;

    public String packageName;

    public String className;

    public String data;

    public String type;

    public int flags;

    public Map<String, String> extras;

    /**
     * Starts the intent from any context (NEW_TASK is added). False when only a package is named
     * and it has no launcher activity; a failing start throws.
     */
    public boolean execute(Context context) {
        Intent intent = new Intent();
        if (action == null && className == null && packageName != null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
        } else if (className != null) {
            intent.setClassName(packageName, className);
        } else {
            intent.setPackage(packageName);
        }
        if (action != null) {
            intent.setAction(action);
        }
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public String toString() {
        return "IntentAction{action=" + action + ", packageName=" + packageName + ", className=" + className
                + ", data=" + data + ", type=" + type + ", flags=" + flags + ", extras=" + extras + "}";
    }
}
