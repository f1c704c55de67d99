/*
 * Lists scenes by name, with one clickable action per row.
 */
package link.qiwu.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.SceneBean;

public class SceneAdapter extends BaseQuickAdapter<SceneBean.ScenesBean, BaseViewHolder> {

    public SceneAdapter() {
        super(R.layout.item_scene);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneBean.ScenesBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // tv_action is a child click target, so taps on it reach the host's child-click listener
        // with the scene's position.
        helper.addOnClickListener(R.id.tv_action);
    }

}
