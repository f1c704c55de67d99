/*
 * Shows a modal loading dialog assembled entirely in code, a spinner above one line of text. The
 * Builder collects the message and two cancel flags, and create() lays out a centred vertical
 * LinearLayout and applies them. The Builder is the only way to obtain one.
 */
package link.qiwu.home.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner above a message, built in code.
 */
public class CusLoading extends Dialog {

    /**
     * The private constructor leaves the Builder's create() as the only way to get a dialog.
     */
    private CusLoading(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both cancel flags default to true, so an untouched Builder gives a dialog that back and
         * outside taps dismiss.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public CusLoading create() {
            CusLoading dialog = new CusLoading(context);
            // This must come before setContentView, because Android rejects window features
            // requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Padding is converted from dp, for example 20 dp at density 2.0 gives (int)(40 + 0.5)
            // = 40 px.
            int padding = ScreenUtils.dip2px(20);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            // A message that was never set leaves the TextView empty below the spinner.
            text.setText(message);
            layout.addView(text);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // The outside-touch flag is applied after the cancelable flag, so it is the last
            // setting the dialog receives.
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
