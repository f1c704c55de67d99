package link.qiwu.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import link.qiwu.home.activity.LoginActivity;
import link.qiwu.home.app.MyApplication;

/**
 * Handles a server error: TOKEN_INVALID (the login is wrong or no longer valid) sends the user to
 * LoginActivity with the "msg" extra, which clears the stored login; any other error shows failMsg.
 */
public class TokenUtil {
    /** The server's error text for a token it does not accept. */
    public static final String TOKEN_INVALID = "token invalid";

    /**
     * When the token is invalid but no user is stored, this does nothing.
     */
    public static void isTokenMistake(Context context, String error, String failMsg) {
        // Every error except TOKEN_INVALID, null included, shows failMsg.
        if (!TOKEN_INVALID.equals(error)) {
            Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
        } else if (MyApplication.getUserInfo() != null) {
            // LoginActivity reads the user before clearing it, so it is left in place here;
            // once cleared, later replies of the same session send nobody again.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("msg", error);
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
