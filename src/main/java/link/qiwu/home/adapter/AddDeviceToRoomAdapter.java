/*
 * Binds device entries into rows of a list for putting devices into a room. Each row shows a
 * Glide-loaded picture, the name, the product text, a room label and a checkbox that follows the
 * entry's selection flag.
 */
package link.qiwu.home.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.glideapp.GlideApp;

public class AddDeviceToRoomAdapter extends BaseQuickAdapter<DeviceList.DevicesBean, BaseViewHolder> {

    public AddDeviceToRoomAdapter() {
        super(R.layout.item_device_addtoroom);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceList.DevicesBean item) {
        GlideApp.with(mContext)
                .load(item.getImage())
                .into((ImageView) helper.getView(R.id.iv_pro));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getProduct());
        // A bind_type of 0 shows the name in black and any other value shows it in gray. Both
        // branches set a color, so a recycled row never keeps the last entry's color.
        if (item.getBind_type() == 0) {
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.text_black));
        } else {
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.gray_dft));
        }
        // The room label stays blank for a null name, an empty name or the literal text "null", so
        // that word never shows in the row.
        if (item.getRoom_name() != null && !item.getRoom_name().equals("")
                && !item.getRoom_name().equals("null")) {
            helper.setText(R.id.room_name, item.getRoom_name());
        } else {
            helper.setText(R.id.room_name, "");
        }
        // Every bind sets one of the two checkbox images, so a row that is reused for another
        // entry shows that entry's own selection state.
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.iv_checkbox, R.mipmap.checkbox_checked);
        } else {
            helper.setBackgroundRes(R.id.iv_checkbox, R.mipmap.checkbox_unchecked);
        }


    }
}
