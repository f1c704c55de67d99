/*
 * Binds device entries into room rows that show only the device name and product text, with no
 * picture and no click targets.
 */
package link.qiwu.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.DeviceList;

public class RoomDeviceAdapter extends BaseQuickAdapter<DeviceList.DevicesBean, BaseViewHolder> {

    public RoomDeviceAdapter() {
        super(R.layout.item_room_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceList.DevicesBean item) {
        helper.setText(R.id.tv_device_name, item.getName());
        helper.setText(R.id.tv_pro_name, item.getProduct());
    }
}
