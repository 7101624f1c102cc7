// Stand-in for the JPush push client (not available from any registry): no push service here.
// setDebugMode, init, onPause and onResume do nothing; setAliasAndTags keeps the alias and tags
// (readable with getAlias/getTags) and tells the callback code 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing in this stub, whereas JPush's init starts its push service, so here no push
     * message ever arrives.
     */
    public static void init(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
            final TagAliasCallback callback) {
        final Set<String> kept = tags == null ? null : new HashSet<String>(tags);
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
            JPushInterface.tags = kept;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, kept);
                }
            });
        }
    }

    /** The alias last set, or null. */
    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags last set, or null. */
    public static synchronized Set<String> getTags() {
        return tags;
    }
}
