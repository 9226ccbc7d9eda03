/*
 * Shows stored SciResult history records in a RecyclerView, one row per record with an angle-mode
 * label, two result lines and an optional time label. The stored text carries an angle-mode marker
 * that is moved into its own label and stripped out before the text is split into lines.
 * setResults does not notify, so the caller refreshes after calling it. A tap reports the row
 * position to the listener. A long press confirms, then deletes the record through the repository
 * and removes it from the same list, which must therefore be mutable.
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
import com.bridetra.calculator.db.model.SciResult;

import java.util.List;

public class SciResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context;
	
	/**
	 * Backs both the display and the delete action; null counts as zero rows.
	 */
	private List<SciResult> results;
	
	private OnItemClickListener listener;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public SciResultAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Only swaps the reference without notifying.
	 */
	public void setResults(List<SciResult> results) {
		this.results=results;
	}

	@Override
	public int getItemCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SciResultViewHolder viewHolder = (SciResultViewHolder) holder;
		String result = results.get(position).getResult();
		// 角度制 is checked first, so text containing both markers is labelled 角度制; text with neither
		// marker gets an empty label.
		if (result.contains("角度制")) {
			viewHolder.angleModeView.setText("角度制");
		} else if (result.contains("弧度制")) {
			viewHolder.angleModeView.setText("弧度制");
		} else {
			viewHolder.angleModeView.setText("");
		}
		// Every occurrence of both markers is stripped before splitting, so neither marker shows
		// up in the result lines.
		result = result.replaceAll("角度制","");
		result = result.replaceAll("弧度制","");
		// Only text containing a newline fills the two result views, the first line above the
		// second; text without one leaves both empty.
		if (result.contains("\n")) {
			// The -1 limit keeps a trailing empty field, so "2\n" yields ["2", ""] and lines[1]
			// exists; lines after the second are ignored.
			String lines[] = result.split("\n", -1);
			viewHolder.resultView1.setText(lines[0]);
			viewHolder.resultView2.setText(lines[1]);
		} else {
			viewHolder.resultView1.setText("");
			viewHolder.resultView2.setText("");
		}
		
		// A null or empty time hides the label; a value containing 年 goes through
		// TimeUtils.formatRelativeTime, and any other value is shown unchanged.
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
														// Storage is deleted first, then the list entry; the
														// full refresh rebinds the remaining rows with their
														// new positions.
														SciResult data = results.get(position);
														RepositoryProvider.getInstance().getSciResultRepository().delete(data);
														dialog.dismiss();
														
														results.remove(position);
														notifyDataSetChanged();
													}
												})
												.setCancelable(false).show();
				// Consuming the long press stops a click from following it.
				return true;
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_result, parent, false);
		return new SciResultViewHolder(itemView);
	}

	private class SciResultViewHolder extends RecyclerView.ViewHolder {
		
		private TextView resultView1, resultView2;
		
		private TextView angleModeView;
		
		private TextView timeView;
		
		public SciResultViewHolder(View view) {
			super(view);
			
			resultView1 = view.findViewById(R.id.tv_result_1);
			resultView2 = view.findViewById(R.id.tv_result_2);
			angleModeView = view.findViewById(R.id.tv_drg_flag);
			timeView = view.findViewById(R.id.tv_time);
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
