/*
 * getView inflates item_search only when no row is recycled, caches its two TextViews in a
 * ViewHolder tag and rebinds them for each position. A null list counts as empty.
 */
package com.sysatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.homeservice.R;

import java.util.List;

/**
 * The places a search found, one row each with the place's name and its address. The adapter
 * shows the caller's list itself, so after changing that list the caller calls
 * notifyDataSetChanged.
 */
public class SearchAdapter extends BaseAdapter {
	private List<PoiInfo> list;
	private LayoutInflater inflater;

	public SearchAdapter(Context context, List<PoiInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be set before any results exist.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever the list does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		holder.tv_name.setText(info.name == null ? "" : info.name);
		// A place without an address shows only its name.
		if (info.address == null || info.address.length() == 0) {
			// Cleared as well as hidden, so a recycled row keeps no address from an earlier place.
			holder.tv_add.setText("");
			holder.tv_add.setVisibility(View.GONE);
		} else {
			holder.tv_add.setText(info.address);
			// VISIBLE is set again because a recycled row may have been hidden for an earlier
			// place.
			holder.tv_add.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_add;
	}
}
