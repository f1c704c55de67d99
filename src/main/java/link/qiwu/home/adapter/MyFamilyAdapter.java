/*
 * Shows houses in a plain RecyclerView list with name and address per row. It holds the list
 * passed to its notifyDataSetChanged overload and reads that list directly on each bind and count.
 */
package link.qiwu.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.bean.FamilyBean;

public class MyFamilyAdapter extends RecyclerView.Adapter<MyFamilyAdapter.Viewholder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * This list is null until notifyDataSetChanged(List) is called. getItemCount reads its size,
     * so that call must come before the RecyclerView lays out.
     */
    private List<FamilyBean.HousesBean> mDataList;

    public MyFamilyAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Keeps the caller's list by reference, not as a copy, so later edits to that list show on the
     * next refresh.
     */
    public void notifyDataSetChanged(List<FamilyBean.HousesBean> houseList) {
        this.mDataList = houseList;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_my_family, parent, false);
        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {

        // Name and address are read from the same position that the RecyclerView asks for, so the
        // list must not shrink between refreshes.
        holder.tv_name.setText(mDataList.get(position).getName());
        holder.tv_address.setText(mDataList.get(position).getAddress());

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so each bind only sets text.
     */
    public static class Viewholder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_address;

        Viewholder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.family_name);
            tv_address = itemView.findViewById(R.id.tv_address);
        }

    }

}
