/*
 * Fills one item_smart_task row per SmartTaskBean with the device name, the prefixed key name and
 * an on/off status text.
 */
package link.qiwu.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.SmartTaskBean;

public class TaskAdapter extends BaseQuickAdapter<SmartTaskBean, BaseViewHolder> {

    public TaskAdapter() {
        super(R.layout.item_smart_task);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SmartTaskBean smartTaskBean) {
        baseViewHolder.setText(R.id.tv_name,smartTaskBean.getDeviceName());
        baseViewHolder.setText(R.id.tv_key_name,"开关"+smartTaskBean.getKeyName());
        // Only the exact string "0" picks the off text and any other value picks on; getStatus
        // must not return null here.
        if (smartTaskBean.getStatus().equals("0")){
            baseViewHolder.setText(R.id.tv_status,"关闭");
        }else {
            baseViewHolder.setText(R.id.tv_status,"开启");
        }
    }
}
