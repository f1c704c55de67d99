/*
 * Renders devices as switch panels with one to four keys, choosing one of four row layouts from
 * each entry's item type. For every key, that key's message field picks an on or off background. A
 * separate lwt field is checked after the keys and can force every key of the panel off. Each key
 * area is registered as a child click target, so the host screen gets taps per key through the
 * adapter's child-click listener instead of through whole-row clicks.
 */
package link.qiwu.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import link.qiwu.home.R;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.glideapp.GlideApp;

/**
 * 设备列表adapter
 *
 */
public class DeviceListAdapter extends BaseQuickAdapter<DeviceList.DevicesBean, BaseViewHolder> {

    public DeviceListAdapter() {
        // No single layout is passed here. The layout for each row comes from the item types
        // registered below.
        super(null);

        // The delegate reads the type straight from the entry, so getItemType must return 1 to 4
        // for the row to get one of the registered layouts.
        setMultiTypeDelegate(new MultiTypeDelegate<DeviceList.DevicesBean>() {
            @Override
            protected int getItemType(DeviceList.DevicesBean item) {
                return item.getItemType();
            }
        });

        // Type N is bound by case N in convert, which addresses the views for keys 1 to N in that
        // layout.
        getMultiTypeDelegate().registerItemType(1, R.layout.item_sw_1)
                .registerItemType(2, R.layout.item_sw_2)
                .registerItemType(3, R.layout.item_sw_3)
                .registerItemType(4, R.layout.item_sw_4);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceList.DevicesBean item) {
        // The view type is the registered item type, so this switch takes the same case as the
        // layout that was inflated for the row.
        switch (helper.getItemViewType()) {
            case 1:
                // Each case loads the picture into its own layout's image view and writes the room
                // name into tv_area.
                GlideApp.with(mContext)
                        .load(item.getImage())
                        .into((ImageView) helper.getView(R.id.iv_sw_1_pic));
                helper.setText(R.id.tv_area, item.getRoom_name());
                // A key message of "0" shows off, "1" shows on and null shows off. Any other text
                // sets nothing, so the background the reused view already had stays.
                if (item.getSw_key1_msg() != null) {
                    if (item.getSw_key1_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    } else if (item.getSw_key1_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                }
                // This runs after the key check, so an lwt message of "0" or a null one overrides
                // the key and shows it off. Any other value keeps the key's own state.
                if (item.getSw_lwt_msg() != null) {
                    if (item.getSw_lwt_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                }
                // The listener is registered on every bind so that a tap on the key area reaches
                // the child-click listener with this row's position.
                helper.addOnClickListener(R.id.rl_sw_1);
                break;
            // Two keys. With key1 "1", key2 "0" and lwt "1", key 1 shows on and key 2 shows off.
            // With lwt "0", both show off.
            case 2:
                GlideApp.with(mContext)
                        .load(item.getImage())
                        .into((ImageView) helper.getView(R.id.iv_sw_2_pic));
                helper.setText(R.id.tv_area, item.getRoom_name());
                if (item.getSw_key1_msg() != null) {
                    if (item.getSw_key1_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    } else if (item.getSw_key1_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                }
                // The second key follows the same rule: "0" and null give off, "1" gives on, and
                // any other text changes nothing.
                if (item.getSw_key2_msg() != null) {
                    if (item.getSw_key2_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                    } else if (item.getSw_key2_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                }
                // This runs after both keys so that a "0" or null lwt message can turn both off at
                // once.
                if (item.getSw_lwt_msg() != null) {
                    if (item.getSw_lwt_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                }
                // There is one click target per key, and the listener tells them apart by view id.
                helper.addOnClickListener(R.id.rl_sw_1);
                helper.addOnClickListener(R.id.rl_sw_2);
                break;
            // Three keys, with the same per-key rule as case 2 plus a third key read from its own
            // message.
            case 3:
                GlideApp.with(mContext)
                        .load(item.getImage())
                        .into((ImageView) helper.getView(R.id.iv_sw_3_pic));
                helper.setText(R.id.tv_area, item.getRoom_name());
                if (item.getSw_key1_msg() != null) {
                    if (item.getSw_key1_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    } else if (item.getSw_key1_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                }
                if (item.getSw_key2_msg() != null) {
                    if (item.getSw_key2_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                    } else if (item.getSw_key2_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                }
                if (item.getSw_key3_msg() != null) {
                    if (item.getSw_key3_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                    } else if (item.getSw_key3_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                }
                // All three keys are forced off when lwt is "0" or null, whatever their own
                // messages said.
                if (item.getSw_lwt_msg() != null) {
                    if (item.getSw_lwt_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                        helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                    helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                }
                helper.addOnClickListener(R.id.rl_sw_1);
                helper.addOnClickListener(R.id.rl_sw_2);
                helper.addOnClickListener(R.id.rl_sw_3);
                break;
            // Four keys, with the same per-key and lwt rules applied in the same order.
            case 4:
                GlideApp.with(mContext)
                        .load(item.getImage())
                        .into((ImageView) helper.getView(R.id.iv_sw_4_pic));
                helper.setText(R.id.tv_area, item.getRoom_name());
                if (item.getSw_key1_msg() != null) {
                    if (item.getSw_key1_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    } else if (item.getSw_key1_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                }
                if (item.getSw_key2_msg() != null) {
                    if (item.getSw_key2_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                    } else if (item.getSw_key2_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                }
                if (item.getSw_key3_msg() != null) {
                    if (item.getSw_key3_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                    } else if (item.getSw_key3_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                }
                // Key 4 follows the same "0", "1" and null rule as the other keys.
                if (item.getSw_key4_msg() != null) {
                    if (item.getSw_key4_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_4, R.mipmap.sw_off_62);
                    } else if (item.getSw_key4_msg().equals("1")) {
                        helper.setBackgroundRes(R.id.iv_sw_4, R.mipmap.sw_on_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_4, R.mipmap.sw_off_62);
                }
                // This is again the last step, so it overrides all four keys.
                if (item.getSw_lwt_msg() != null) {
                    if (item.getSw_lwt_msg().equals("0")) {
                        helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                        helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                        helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                        helper.setBackgroundRes(R.id.iv_sw_4, R.mipmap.sw_off_62);
                    }
                } else {
                    helper.setBackgroundRes(R.id.iv_sw_1, R.mipmap.sw_off_62);
                    helper.setBackgroundRes(R.id.iv_sw_2, R.mipmap.sw_off_62);
                    helper.setBackgroundRes(R.id.iv_sw_3, R.mipmap.sw_off_62);
                    helper.setBackgroundRes(R.id.iv_sw_4, R.mipmap.sw_off_62);
                }
                // Each of the four key areas is its own child click target.
                helper.addOnClickListener(R.id.rl_sw_1);
                helper.addOnClickListener(R.id.rl_sw_2);
                helper.addOnClickListener(R.id.rl_sw_3);
                helper.addOnClickListener(R.id.rl_sw_4);
                break;
            // Types outside 1 to 4 bind nothing.
            default:
                break;
        }
    }

}
