/*
 * Lists City objects in a ListView and shows a section header above the first city of each index
 * group. A header appears wherever a city's index differs from the index of the row before it, so
 * the list must be ordered with equal indexes next to each other. The index values 热 and * are
 * shown as the hot_city and additional string resources, and any other index is shown as it is.
 */
package com.bridetra.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.model.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	
	private Context context;
	private List<City> cities;

	public CityAdapter(Context context, List<City> cities) {
		this.context = context;
		this.cities = cities;
	}
	
	private static class CityViewHolder {
		TextView alphaView;
		TextView cityView;
	}
	
	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CityViewHolder viewHolder;
		
		// Rows are recycled: a new view stores its holder in its tag, and a reused view reads the
		// holder back from that tag.
		if (convertView == null) {
			viewHolder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
			viewHolder.alphaView = convertView.findViewById(R.id.alpha);
			viewHolder.cityView = convertView.findViewById(R.id.tv_city);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityViewHolder) convertView.getTag();
		}
		
		City city = cities.get(position);
		viewHolder.cityView.setText(city.getCityName());
		
		String alpha = city.getCityNameIndex();		
		// Row 0 is compared with " ", so it shows a header unless its own index is a single space.
		// For example, indexes A, A, B show headers on rows 0 and 2 only.
		String prevAlpha =  position-1>=0?cities.get(position-1).getCityNameIndex():" ";
		if (!prevAlpha.equals(alpha)) {
			viewHolder.alphaView.setVisibility(View.VISIBLE);
			if (alpha.equals("热")) {
				alpha = context.getResources().getString(R.string.hot_city);
			}
			if (alpha.equals("*")) {
				alpha = context.getResources().getString(R.string.additional);
			}
			viewHolder.alphaView.setText(alpha);
		} else {
			viewHolder.alphaView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
