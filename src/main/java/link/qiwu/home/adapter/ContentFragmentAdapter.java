/*
 * Feeds a pager of room pages. setList stores the rooms together with ready-made fragments at
 * matching positions. getItem returns the fragment at a position with that room's id and name
 * attached as arguments, and getPageTitle shortens room names for the tabs. Because
 * getItemPosition always reports POSITION_NONE, each notifyDataSetChanged after setList makes the
 * pager drop and rebuild every page.
 */
package link.qiwu.home.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.bean.RoomBean;
import link.qiwu.home.fragment.RoomFragment;

public class ContentFragmentAdapter extends FragmentStatePagerAdapter {

	private List<RoomBean.RoomsBean> rooms = new ArrayList<>();

	private ArrayList<RoomFragment> fragmentList = new ArrayList<>();

	private FragmentManager fm;

	public ContentFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	/**
	 * Both lists must have the same length and order. getItem pairs fragmentList.get(i) with
	 * rooms.get(i), while getCount counts only the rooms.
	 */
	public void setList(List<RoomBean.RoomsBean> list, ArrayList<RoomFragment> fragmentList) {
		this.rooms.clear();
		this.rooms.addAll(list);

		if (this.fragmentList != null) {
			// The old fragments are removed in one transaction, and executePendingTransactions
			// runs it at once, so the removals are done before notifyDataSetChanged asks for the
			// new pages.
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragmentList) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		this.fragmentList.clear();
		this.fragmentList.addAll(fragmentList);
		this.fragmentList = fragmentList;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment gets fresh arguments each time it is requested, under the keys "room_id"
		// and "roomName".
		RoomFragment fragment = fragmentList.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("room_id", rooms.get(position).getId());
		bundle.putString("roomName", rooms.get(position).getName());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Names longer than six characters are cut, so "LivingRoom1" becomes "Living...". A null
		// name gives an empty title.
		String s = rooms.get(position).getName();
		if (s == null) {
			s = "";
		} else if (s.length() > 6) {
			s = s.substring(0, 6) + "...";
		}
		return s;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		return POSITION_NONE;
	}
}
