package link.qiwu.home.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every tab: inflates setLayoutId(); onViewCreated binds the views, then calls initImmersionBar,
 * initView and setListener, so all of it is ready before the first onStart.
 */
public abstract class BaseLazyFragment extends Fragment {
    protected Activity mActivity;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity. This is set before onCreateView, so views and
        // callbacks can use mActivity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds to the inflated view, not to the activity.
        unbinder = ButterKnife.bind(this, view);
        initImmersionBar();
        initView();
        setListener();
    }

    protected abstract int setLayoutId();

    /** The host activity's status bar covers the tabs; each tab pads its own toolbar. */
    protected void initImmersionBar() {
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view. The next onViewCreated binds again.
        unbinder.unbind();
    }
}
