package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for HBDialog's MyAlertDialog (com.hb.dialog): a title/message dialog with up to two
 * buttons; a button runs its listener and then closes the dialog. Written for this project; not
 * the library's code.
 */
public class MyAlertDialog {

    private final Context context;
    private String title;
    private String msg;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private AlertDialog dialog;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(cancelable);
        if (positiveText != null) {
            b.setPositiveButton(positiveText, click(positiveListener));
        }
        if (negativeText != null) {
            b.setNegativeButton(negativeText, click(negativeListener));
        }
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /** The dialog closes itself after the button's listener has run. */
    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
