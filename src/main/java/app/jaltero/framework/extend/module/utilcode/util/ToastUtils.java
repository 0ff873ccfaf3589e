/*
 * Shows a brief toast with the given text in the given context.
 */
package app.jaltero.framework.extend.module.utilcode.util;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public class ToastUtils {
    public static void showShort(CharSequence text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
