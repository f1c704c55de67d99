/*
 * Binds device entries into rows for picking devices. Each row shows a Glide-loaded picture, the
 * name, the product text and the room label, with no selection or color state.
 */
package link.qiwu.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.glideapp.GlideApp;

public class DeviceForSmartAdapter extends BaseQuickAdapter<DeviceList.DevicesBean, BaseViewHolder> {

    public DeviceForSmartAdapter() {
        super(R.layout.item_device_forsmart);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceList.DevicesBean item) {
        GlideApp.with(mContext)
                .load(item.getImage())
                .into((ImageView) helper.getView(R.id.iv_pro));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getProduct());
        // A null room name, an empty one or the literal text "null" leaves the label blank instead
        // of showing that text.
        if (item.getRoom_name() != null && !item.getRoom_name().equals("")
                && !item.getRoom_name().equals("null")) {
            helper.setText(R.id.room_name, item.getRoom_name());
        } else {
            helper.setText(R.id.room_name, "");
        }
    }
}
