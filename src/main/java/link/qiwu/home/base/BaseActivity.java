package link.qiwu.home.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import link.qiwu.home.utils.FinishActivityManager;

/**
 * Every screen: onCreate sets the layout, binds the views, sets up the status bar, then calls
 * initView and setListener; the activity is kept in FinishActivityManager while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ImmersionBar mImmersionBar;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and removed in onDestroy, so the manager holds each live screen.
        FinishActivityManager.getManager().addActivity(this);
        setContentView(setLayoutId());
        // Binding must follow setContentView, because ButterKnife looks views up in the layout
        // that is set.
        unbinder = ButterKnife.bind(this);
        // The order matters: views are bound before initView uses them, and listeners are set
        // last, after initView.
        initImmersionBar();
        initView();
        setListener();
    }

    protected abstract int setLayoutId();

    /** Default: transparent status bar; subclasses add their title bar and init again. */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    protected void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token, so there is nothing to hide.
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FinishActivityManager.getManager().removeActivity(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Bound views must not be used after this call.
        unbinder.unbind();
    }
}
