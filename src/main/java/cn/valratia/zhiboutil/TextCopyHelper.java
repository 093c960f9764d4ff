/*
 * Installs a long-press listener that copies a TextView's text to the clipboard: the whole text
 * when the separator is empty, otherwise the piece after the first separator match.
 */
package cn.valratia.zhiboutil;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TextCopyHelper {

    public static void setCopyOnLongClick(final Context context, View v, final String separator) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View targetView) {
                // The pressed view must be a TextView, or this cast throws on long press.
                String strContent = "" + ((TextView) targetView).getText();
                // split takes a regular expression, so a separator such as "." or "|" needs
                // escaping; "ID:123" with ":" copies "123", and "a:b:c" copies only "b".
                String[] pair = strContent.split(separator);
                if (pair.length >= 2 || separator.isEmpty()) {
                    final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(separator.isEmpty() ? strContent : pair[1]);
                }
                // Returning false leaves the long click unconsumed, so other long-press handling
                // still runs.
                return false;
            }
        });
    }
}
