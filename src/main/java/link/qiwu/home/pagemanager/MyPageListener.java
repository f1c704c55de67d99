package link.qiwu.home.pagemanager;

import android.view.View;

/**
 * Callbacks of a MyPageManager: retry from the error page, a tap on the empty page, and the
 * layout of the empty page.
 */
public abstract class MyPageListener {

    /** Called when the user taps the error page to try again. */
    protected abstract void onReallyRetry();

    /** Called when the user taps the empty page; nothing by default. */
    public void onEmtptyViewClicked(View emptyView) {
    }

    /** Layout of the empty page; 0 (the default) uses a plain centred text. */
    public int generateEmptyLayoutId() {
        // A non-zero id is inflated into the state frame by MyPageManager.
        return 0;
    }
}
