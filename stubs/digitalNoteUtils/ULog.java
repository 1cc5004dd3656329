/*
 * Stand-in for the pen vendor's log helper (digitalNoteUtils.ULog), which is not served by Maven.
 * Hands each message on to android.util.Log; the tag is a String as given, or else the simple
 * class name of the object passed.
 */
package digitalNoteUtils;

import android.util.Log;

public final class ULog {

    private ULog() {
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag == null) {
            return "ULog";
        }
        String name = tag.getClass().getSimpleName();
        // Anonymous classes have no simple name.
        return name.isEmpty() ? tag.getClass().getName() : name;
    }
}
