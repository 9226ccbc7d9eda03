/*
 * Lists units for picking, each row showing its description and suffix. Tapping a row reports its
 * position to the registered listener. The list given to the constructor is the only data source,
 * so the owner must notify the adapter after changing it.
 */
package com.bridetra.calculator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.model.Unit;

import java.util.List;

public class UnitSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Null counts as zero rows.
	 */
	private List<Unit> units;
	
	private OnItemClickListener listener;

	public UnitSelectAdapter(List<Unit> units) {
		this.units = units;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return units == null ? 0 : units.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		UnitSelectViewHolder viewHolder = (UnitSelectViewHolder) holder;
		// Only the description and suffix are bound; the row shows no number.
		Unit data = units.get(position);
		viewHolder.descView.setText(data.unitDesc);
		viewHolder.suffixView.setText(data.unitSuffix);
		
		// The listener is read when the click happens, so it can be set after rows are bound.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_unit, parent, false);
		return new UnitSelectViewHolder(itemView);
	}

	private class UnitSelectViewHolder extends RecyclerView.ViewHolder {
		
		private TextView descView, numView, suffixView;
		
		public UnitSelectViewHolder(View view) {
			super(view);
			
			descView = view.findViewById(R.id.tv_unit_desc);
			numView = view.findViewById(R.id.tv_unit_num);
			suffixView = view.findViewById(R.id.tv_uint_suffix);
		}
	}
	
	/**
	 * Receives the position that was bound to the tapped row.
	 */
	public interface OnItemClickListener {
		/**
		 * 点击数据项callback
		 * @param position
		 */
		public void onItemClick(int position);
	}
}
