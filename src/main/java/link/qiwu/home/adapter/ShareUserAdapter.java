/*
 * Shows user entries as rows with a round avatar and a nickname. The plain RecyclerView adapter
 * holds the list passed to its notifyDataSetChanged overload and reads it directly on each bind.
 */
package link.qiwu.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.bean.ShareUsersBean;
import link.qiwu.home.glideapp.GlideApp;

public class ShareUserAdapter extends RecyclerView.Adapter<ShareUserAdapter.Viewholder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * This list is null until notifyDataSetChanged(List) runs. getItemCount reads its size, so set
     * a list before the RecyclerView lays out.
     */
    private List<ShareUsersBean.UsersBean> mDataList;

    public ShareUserAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Stores the given list by reference and then refreshes every row.
     */
    public void notifyDataSetChanged(List<ShareUsersBean.UsersBean> userList) {
        this.mDataList = userList;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_share_user, parent, false);
        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        // The default head image shows while the avatar loads and stays if loading fails.
        // centerCrop fills the round view without stretching the picture.
        GlideApp.with(mContext).load(mDataList.get(position).getAvatar()).placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .centerCrop()
                .into(holder.iv_head);
        holder.tv_username.setText(mDataList.get(position).getNickname());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Finds the avatar and nickname views once per inflated row, so each bind only sets content.
     */
    public static class Viewholder extends RecyclerView.ViewHolder {

        CircleImageView iv_head;
        TextView tv_username;

        Viewholder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_username = itemView.findViewById(R.id.tv_username);
        }

    }

}
