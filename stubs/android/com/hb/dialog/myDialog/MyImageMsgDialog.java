package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for HBDialog's MyImageMsgDialog (com.hb.dialog): a progress dialog with an image, a
 * message that can change while it shows, and a cancel button. Written for this project; not
 * the library's code.
 */
public class MyImageMsgDialog {

    private final Context context;
    private ImageView logoImg;
    private TextView msgView;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private View.OnClickListener cancelListener;
    private AlertDialog dialog;

    public MyImageMsgDialog(Context context) {
        this.context = context;
    }

    public MyImageMsgDialog builder() {
        logoImg = new ImageView(context);
        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextSize(16);
        return this;
    }

    public MyImageMsgDialog setImageLogo(Drawable drawable) {
        logoImg.setImageDrawable(drawable);
        return this;
    }

    public ImageView getLogoImg() {
        return logoImg;
    }

    /** Also updates a dialog that is already showing. */
    public MyImageMsgDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public MyImageMsgDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MyImageMsgDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public MyImageMsgDialog setCancelButton(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void show() {
        if (dialog == null) {
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(pad, pad, pad, pad);
            content.addView(logoImg);
            content.addView(msgView);
            dialog = new AlertDialog.Builder(context).setView(content).setCancelable(cancelable)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (cancelListener != null) {
                                cancelListener.onClick(((AlertDialog) d).getButton(which));
                            }
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
