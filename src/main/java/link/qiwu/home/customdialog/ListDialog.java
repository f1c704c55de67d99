/*
 * Shows a given view as a dialog in the CusDialogStyle theme. The view's width is set to 85% of
 * the default display's width, and its height wraps its content.
 */
package link.qiwu.home.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import link.qiwu.home.R;

public class ListDialog extends Dialog
{
    public ListDialog(Context context, View contentView) {
        super(context, R.style.CusDialogStyle);
        setContentView(contentView);



        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The display width is scaled and truncated to an int. For example, a 1080 px display
        // gives 918 px.
        int width = (int) (display.getWidth() * 0.85); // 宽度

        contentView.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        dialogWindow.setAttributes(lp);
    }
}
