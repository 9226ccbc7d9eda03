/*
 * Shows a fixed set of eight theme colour swatches and marks the one whose index is stored under
 * key_change_theme in preferences, with 0 as the default. Tapping a swatch stores its position as
 * the new theme, redraws every item so the check mark moves, and then tells the listener. The
 * selection is kept only in preferences, so every bind reads it again.
 */
package com.bridetra.calculator.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.AppUtils;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.ThemeUtils;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private OnItemClickListener listener;
	Activity activity;

	public ThemeAdapter(Activity activity) {
		this.activity=activity;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// Fixed at eight, so ThemeUtils.getThemeColor is called with positions 0 through 7.
		return 8;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
		// Each swatch's background is built from its position's theme colour, so position and
		// theme index are the same number.
		viewHolder.iconView.setBackground(AppUtils.createBackground(ThemeUtils.getThemeColor(position)));
		int currentTheme = PreferenceUtils.get("key_change_theme", 0);
		if (currentTheme == position) {
			viewHolder.selectedView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedView.setVisibility(View.GONE);
		}
		viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The preference is written before the refresh because rebinding reads it to
				// decide which swatch shows the check mark.
				PreferenceUtils.put("key_change_theme", position);
				// A full refresh is needed because both the old and the new selected swatch
				// change.
				ThemeAdapter.this.notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
		return new ThemeViewHolder(itemView);
	}

	private class ThemeViewHolder extends RecyclerView.ViewHolder {
		
		private View iconView;
		
		private ImageView selectedView;
		
		public ThemeViewHolder(View view) {
			super(view);
			
			iconView = view.findViewById(R.id.icon);
			selectedView = view.findViewById(R.id.iv_selected);
		}
	}
	
	public interface OnItemClickListener {
		/**
		 * 点击数据项callback
		 * @param position
		 */
		public void onItemClick(int position);
	}
}
