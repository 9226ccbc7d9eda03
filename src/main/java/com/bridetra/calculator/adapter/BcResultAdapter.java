/*
 * Shows stored BcResult history records in a RecyclerView, one row per record with two result
 * lines and an optional time label. The caller hands in the list through setResults and must
 * refresh the view itself, because setResults does not notify. A tap forwards the row position to
 * the registered OnItemClickListener. A long press asks for confirmation, then deletes the record
 * through the repository and removes it from the same in-memory list, so that list must be
 * mutable.
 */
package com.bridetra.calculator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.TimeUtils;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.BcResult;

import java.util.List;

public class BcResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context;
	
	/**
	 * Backs both the display and the delete action; null counts as zero rows.
	 */
	private List<BcResult> results;
	
	private OnItemClickListener listener;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public BcResultAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Only swaps the reference without notifying, so callers call notifyDataSetChanged afterwards.
	 */
	public void setResults(List<BcResult> results) {
		this.results=results;
	}

	@Override
	public int getItemCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BcResultViewHolder viewHolder = (BcResultViewHolder) holder;
		String result = results.get(position).getResult();
		// Stored text is two lines joined by a newline: the first goes to tv_result_1 and the
		// second to tv_result_2, which stays empty when nothing follows the newline. Text without a
		// newline leaves both views empty.
		if (result.contains("\n")) {
			// The -1 limit keeps trailing empty fields, so "8\n" splits into ["8", ""] and
			// lines[1] exists; the default split would drop it and leave a one-element array. Any
			// lines after the second are ignored.
			String lines[] = result.split("\n", -1);
			viewHolder.resultView1.setText(lines[0]);
			viewHolder.resultView2.setText(lines[1]);
		} else {
			viewHolder.resultView1.setText("");
			viewHolder.resultView2.setText("");
		}
		
		// A null or empty time hides the label; a value containing 年 is passed through
		// TimeUtils.formatRelativeTime, and any other value is shown as stored.
		String newtime = results.get(position).getNewtime();
		if (TextUtils.isEmpty(newtime)) {
			viewHolder.timeView.setVisibility(View.GONE);
		} else {
			viewHolder.timeView.setVisibility(View.VISIBLE);
			if (newtime.contains("年")) {
				viewHolder.timeView.setText(TimeUtils.formatRelativeTime(newtime));
			} else {
				viewHolder.timeView.setText(newtime);
			}
		}
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				new AlertDialog.Builder(context).setTitle("提示")
												.setMessage("确定删除当前历史数据？")
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												})
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The record is deleted from storage before it
														// leaves the list, and notifyDataSetChanged rebinds
														// every row so the click handlers pick up the
														// shifted positions.
														BcResult data = results.get(position);
														RepositoryProvider.getInstance().getBcResultRepository().delete(data);
														dialog.dismiss();
														
														results.remove(position);
														notifyDataSetChanged();
													}
												})
												.setCancelable(false).show();
				// Returning true consumes the long press, so no ordinary click is delivered after
				// it.
				return true;
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_result, parent, false);
		return new BcResultViewHolder(itemView);
	}

	private class BcResultViewHolder extends RecyclerView.ViewHolder {
		
		private TextView resultView1, resultView2;
		
		private TextView timeView;
		
		public BcResultViewHolder(View view) {
			super(view);
			
			resultView1 = view.findViewById(R.id.tv_result_1);
			resultView2 = view.findViewById(R.id.tv_result_2);
			timeView = view.findViewById(R.id.tv_time);
		}
	}
	
	/**
	 * Receives the adapter position that was bound to the tapped row.
	 */
	public interface OnItemClickListener {
		/**
		 * 点击数据项callback
		 * @param position
		 */
		public void onItemClick(int position);
	}
}
