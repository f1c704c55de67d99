/*
 * Lists products to choose from. Each row shows the name, the description and a picture that Glide
 * loads.
 */
package link.qiwu.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.SelectDeviceBean;
import link.qiwu.home.glideapp.GlideApp;

public class SelectDeviceAdapter extends BaseQuickAdapter<SelectDeviceBean.ProductsBean, BaseViewHolder> {

    public SelectDeviceAdapter() {
        super(R.layout.item_select_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectDeviceBean.ProductsBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getDescription());
        // Glide loads the picture asynchronously, after the text has been set.
        GlideApp.with(mContext)
                .load(item.getImage())
                .into((ImageView) helper.getView(R.id.iv_pro));
    }

}
