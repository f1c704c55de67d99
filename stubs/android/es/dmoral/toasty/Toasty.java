package es.dmoral.toasty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * Stand-in for Toasty (es.dmoral.toasty): error() gives an ordinary Toast with the text.
 * Written for this project; not the library's code.
 */
public class Toasty {

    /** The app passes a duration in milliseconds (2500); two seconds or more counts as long. */
    public static Toast error(@NonNull Context context, @NonNull CharSequence message, int duration) {
        boolean isLong = duration == Toast.LENGTH_LONG || duration >= 2000;
        return Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
