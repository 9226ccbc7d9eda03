/*
 * Lists currency Rate entries in a ListView, each with its code, a name looked up by code in
 * CurrencyIcons.CurrencyNames, and a flag drawable. A section header appears where the alpha group
 * changes from the previous row, so the list must keep equal alpha values next to each other.
 * setRates swaps in a new list and redraws at once.
 */
package com.bridetra.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.CurrencyIcons;
import com.bridetra.calculator.model.Rate;

import java.util.List;

/**
 * 货币兑换界面的排序列表Adapter
 */
public class RateAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Rate> rates;

	public RateAdapter(Context context, List<Rate> rates) {
		this.context = context;
		this.rates = rates;
	}
	
	public void setRates(List<Rate> rates) {
		this.rates = rates;
		notifyDataSetChanged();
	}
	
	private static class RateViewHolder {
		TextView alphaView;
		TextView codeView;
		TextView nameView;
		ImageView flagView;
	}
	
	@Override
	public int getCount() {
		return rates == null ? 0 : rates.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the Rate, so callers read entries from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		RateViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rate, null);
			viewHolder = new RateViewHolder();
			viewHolder.alphaView = convertView.findViewById(R.id.alpha);
			viewHolder.codeView = convertView.findViewById(R.id.tv_code);
			viewHolder.nameView = convertView.findViewById(R.id.tv_currency_name);
			viewHolder.flagView = convertView.findViewById(R.id.iv_country_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RateViewHolder)convertView.getTag();
		}
		
		Rate rate = rates.get(position);
		
		viewHolder.codeView.setText(rate.getCode());
		viewHolder.nameView.setText(CurrencyIcons.CurrencyNames.get(rate.getCode()));
		
		String currentAlpha = rate.getAlpha();
		// Row 0 is compared with " ", so the first group always gets a header unless its alpha is
		// a single space.
		String prevAlpha = position-1>=0?rates.get(position-1).getAlpha():" ";
		if (!prevAlpha.equals(currentAlpha)) {
			viewHolder.alphaView.setVisibility(View.VISIBLE);
			// The group # is labelled with the popular string and * with the additional string;
			// other alpha values are shown unchanged.
			if (currentAlpha.equals("#")) {
				currentAlpha = context.getResources().getString(R.string.popular);
			}
			if (currentAlpha.equals("*")) {
				currentAlpha = context.getResources().getString(R.string.additional);
			}
			viewHolder.alphaView.setText(currentAlpha);
		} else {
			viewHolder.alphaView.setVisibility(View.GONE);
		}
		// getDrawable must return a drawable resource id, because it is passed to
		// setImageResource.
		viewHolder.flagView.setImageResource(rate.getDrawable());
		
		return convertView;
	}
}
