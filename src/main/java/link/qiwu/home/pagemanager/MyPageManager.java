package link.qiwu.home.pagemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, empty or error page in place of a content view. init() puts a FrameLayout where
 * the content view was (same position and layout params) holding the content and the state pages,
 * so the content view must have a parent.
 */
public class MyPageManager {
    private final View content;
    private final View loadingView;
    private final View emptyView;
    private final TextView errorView;

    private MyPageManager(View content, final MyPageListener listener) {
        this.content = content;
        Context context = content.getContext();
        // A content view without a parent fails here.
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        FrameLayout frame = new FrameLayout(context);
        // Content must leave its old parent before the frame can add it, because a view has only
        // one parent.
        parent.removeViewAt(index);
        // The frame takes the content's index and layout params, so the parent lays it out as
        // before.
        parent.addView(frame, index, content.getLayoutParams());
        // Content gets new params that fill the frame, since its old params now belong to the
        // frame.
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        // Pages stack in the order they are added, and show() keeps exactly one of them visible.
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int emptyLayoutId = listener.generateEmptyLayoutId();
        emptyView = emptyLayoutId == 0 ? centredText(context, "暂无数据")
                : LayoutInflater.from(context).inflate(emptyLayoutId, frame, false);
        // The click applies to the whole empty page, whatever layout it uses.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEmtptyViewClicked(view);
            }
        });
        frame.addView(emptyView);

        errorView = centredText(context, "加载失败，点击重试");
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReallyRetry();
            }
        });
        frame.addView(errorView);
        // The manager starts on the content page.
        showContent();
    }

    /**
     * Call this once per content view, because every call wraps the view in another frame.
     */
    public static MyPageManager init(View container, MyPageListener listener) {
        return new MyPageManager(container, listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(content);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /** Shows the empty page with this message (set when the empty page is a TextView, as the built-in one). */
    public void showEmpty(CharSequence msg) {
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(msg);
        }
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /** The content stays laid out (INVISIBLE) under a state page, so lists and pagers keep their state. */
    private void show(View page) {
        content.setVisibility(page == content ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(page == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(page == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(page == errorView ? View.VISIBLE : View.GONE);
    }

    private static TextView centredText(Context context, CharSequence text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
