package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for HBDialog's MyAlertInputDialog (com.hb.dialog): a title and one text field with two
 * buttons; the buttons run their listeners and leave closing to the caller. Written for this
 * project; not the library's code.
 */
public class MyAlertInputDialog {

    private final Context context;
    private EditText editText;
    private String title;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private AlertDialog dialog;

    public MyAlertInputDialog(Context context) {
        this.context = context;
    }

    public MyAlertInputDialog builder() {
        editText = new EditText(context);
        editText.setSingleLine(true);
        return this;
    }

    public MyAlertInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyAlertInputDialog setEditText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        return this;
    }

    public MyAlertInputDialog setEditType(int inputType) {
        editText.setInputType(inputType);
        return this;
    }

    /** The current text; still readable after dismiss(). */
    public String getResult() {
        return editText.getText().toString();
    }

    public MyAlertInputDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MyAlertInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setView(editText);
        if (positiveText != null) {
            b.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            b.setNegativeButton(negativeText, null);
        }
        dialog = b.create();
        dialog.show();
        // Replacing the buttons' own listeners keeps the dialog open until the caller dismisses it.
        if (positiveText != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        if (negativeText != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
