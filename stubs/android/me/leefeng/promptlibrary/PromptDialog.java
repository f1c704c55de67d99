package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for promptlibrary's PromptDialog (me.leefeng.promptlibrary): a bottom sheet of
 * buttons; a tap closes the sheet and runs the button's listener. Written for this project; not
 * the library's code.
 */
public class PromptDialog {

    /** Look of the sheet's buttons. */
    public static class Builder {
        float textSize = 16;

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }
    }

    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getAlertDefaultBuilder() {
        return builder;
    }

    /** The first button (cancel) goes at the bottom, below the others. */
    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        dismiss();
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            sheet.addView(row(title, Color.GRAY, null, density));
        }
        for (int i = 1; i < buttons.length; i++) {
            sheet.addView(row(buttons[i].text, buttons[i].textColor, buttons[i], density));
        }
        if (buttons.length > 0) {
            View gap = new View(activity);
            gap.setBackgroundColor(Color.LTGRAY);
            sheet.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (6 * density)));
            sheet.addView(row(buttons[0].text, buttons[0].textColor, buttons[0], density));
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView row(String text, int color, final PromptButton button, float density) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(builder.textSize);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight((int) (48 * density));
        if (button != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (button.listener != null) {
                        button.listener.onClick(button);
                    }
                }
            });
        }
        return row;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
