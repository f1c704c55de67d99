/*
 * Lists houses in a family picker dialog, marking shared houses after the name and coloring the
 * selected one.
 */
package link.qiwu.home.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.FamilyBean;

public class FamilyDialogAdapter extends BaseQuickAdapter<FamilyBean.HousesBean, BaseViewHolder> {

    public FamilyDialogAdapter() {
        super(R.layout.item_dialog_family);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyBean.HousesBean item) {
        // A bind_type of 0 shows the plain name. Any other value appends the "（共享）" suffix.
        if (item.getBind_type() == 0) {
            helper.setText(R.id.tv_family_name, item.getName());
        } else {
            helper.setText(R.id.tv_family_name, item.getName() + "（共享）");
        }

        // isDelected picks the highlight color. Both branches set a color, so reused rows don't
        // keep a stale highlight.
        if (item.isDelected()){
            helper.setTextColor(R.id.tv_family_name, ContextCompat.getColor(mContext, R.color.tab_selected));
        } else {
            helper.setTextColor(R.id.tv_family_name, ContextCompat.getColor(mContext, R.color.text_black));
        }
    }
}
