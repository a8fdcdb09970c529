// Stand-in for JPush's JPushInterface: there is no push cloud here, so the alias and tags are only
// recorded in memory. The names of the custom-message broadcast (its action and extras) are the
// ones the app's receiver listens for.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    private static String alias;
    private static Set<String> tags = new HashSet<>();

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new HashSet<>(tags);
    }

    /** The alias last recorded. */
    public static String getRecordedAlias() {
        return alias;
    }

    /** The tags last recorded. */
    public static Set<String> getRecordedTags() {
        return new HashSet<>(tags);
    }
}
