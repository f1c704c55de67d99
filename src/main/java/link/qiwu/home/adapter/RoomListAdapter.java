/*
 * Binds room entries into single-line rows that show each room's name and nothing else.
 */
package link.qiwu.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import link.qiwu.home.R;
import link.qiwu.home.bean.RoomBean;

public class RoomListAdapter extends BaseQuickAdapter<RoomBean.RoomsBean, BaseViewHolder> {

    public RoomListAdapter() {
        super(R.layout.item_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBean.RoomsBean item) {
        helper.setText(R.id.tv_room_name, item.getName());
    }
}
