package link.qiwu.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Screen helpers.
 */
public class ScreenUtils {

    public static int dip2px(float dp) {
        // The result is rounded to the nearest pixel; for example, 10dp at density 1.5 gives 15.5,
        // which becomes 15.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the app's top activity has this simple class name, e.g. "SWOneActivity". */
    public static boolean isForeground(Context context, String className) {
        // This checks the newest activity tracked by FinishActivityManager, not the system's task.
        Activity top = FinishActivityManager.getManager().currentActivity();
        return top != null && top.getClass().getSimpleName().equals(className);
    }
}
