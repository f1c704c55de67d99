package link.qiwu.home.wifimanage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;

/**
 * Lists the device access points found by a scan: SSID, connection state, signal and channel.
 */
public class WifiAdapter extends BaseQuickAdapter<WifiBean, BaseViewHolder> {

    public WifiAdapter() {
        super(R.layout.item_wifi);
    }

    @Override
    protected void convert(BaseViewHolder helper, WifiBean item) {
        helper.setText(R.id.tv_name, item.getSsid());
        helper.setText(R.id.tv_status, item.getConnect());
        // Shows the raw numbers, e.g. rssi -55 and channel 6 give "信号强度 -55dBm  信道 6".
        helper.setText(R.id.tv_desc, "信号强度 " + item.getRssi() + "dBm  信道 " + item.getChannel());
    }
}
