/*
 * Converts one input value into every unit in the list, evaluating one conversion expression per
 * row. conversionMap maps (source, target) unit pairs to expression strings in which x stands for
 * the value. Each row's expression is built by substituting into one or two of these rules,
 * evaluated by ExpressionEvaluator, then formatted. inputValue, fromUnit and toUnit must all be
 * set before rows bind, because binding dereferences all three. Their setters don't notify, so
 * callers refresh afterwards, while setUnits refreshes at once. Tapping a row or its number
 * reports the position.
 */
package com.bridetra.calculator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.ExpressionFormatter;
import com.bridetra.calculator.common.evaluator.ExpressionEvaluator;
import com.bridetra.calculator.model.Unit;

import java.util.HashMap;
import java.util.List;

/**
 * 单位转换界面的换算结果列表Adapter
 * 
 * 换算规则以 Pair(源单位, 目标单位) 为键，值为含 x 的换算式
 */
public class UnitConvertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private List<Unit> units;
	
	private OnItemClickListener listener;
	
	private String inputValue;
	
	private String fromUnit;
	
	private String toUnit;
	
	/**
	 * 转换规则
	 */
	private HashMap<Pair<String, String>, String> conversionMap;
	
	private Typeface typeface;

	public UnitConvertAdapter(Typeface typeface, List<Unit> units, Context context, HashMap<Pair<String, String>, String> conversionMap) {
		this.typeface = typeface;
		this.units = units;
		this.conversionMap = conversionMap;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public void setFromUnit(String fromUnit) {
		this.fromUnit = fromUnit;
	}
	
	public void setUnits(List<Unit> units) {
		this.units=units;
		notifyDataSetChanged();
	}

	public void setToUnit(String toUnit) {
		this.toUnit = toUnit;
	}
	
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}
	
	/**
	 * A trailing ".0" is cut before formatting, so "5.0" becomes "5" while "2.50" is left as it
	 * is.
	 */
	public String formatValue(String res) {
		if (res.endsWith(".0")) {
			res = res.substring(0, res.length()-2);
		}
		return ExpressionFormatter.formatResult(res);
	}

	@Override
	public int getItemCount() {
		return units == null ? 0 : units.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		UnitConvertViewHolder viewHolder = (UnitConvertViewHolder) holder;
		Unit data = units.get(position);
		viewHolder.descView.setText(data.unitDesc);
		viewHolder.suffixView.setText(data.unitSuffix);
		
		data = units.get(position);
		String expression = "";
		// When the row unit is toUnit, the identity expression is used, so input "3" evaluates
		// "1*3".
		if (toUnit.equals(data.unitSimple)) {
			expression = "1*x";
			expression = expression.replace("x", inputValue);
		} else if (toUnit.equals(fromUnit) || data.unitSimple.equals(fromUnit)) {
			expression = conversionMap.get(Pair.create(toUnit, data.unitSimple));
			expression = expression.replace("x", inputValue);
		} else {
			// Otherwise the value goes through fromUnit in two steps. For C and s, the first step
			// is evaluated to a number, which is then substituted. For other units, the first rule
			// is nested in parentheses: with rule(to, from) "x*100", rule(from, row) "x/10" and
			// input 5, the expression becomes "(x*100)/10" and then "(5*100)/10".
			if (fromUnit.equals("C") || fromUnit.equals("s")) {
				String fromUnitValue = String.valueOf(ExpressionEvaluator.evaluate(conversionMap.get(Pair.create(toUnit, fromUnit)).replace("x", inputValue)));
				expression = conversionMap.get(Pair.create(fromUnit, data.unitSimple));
				expression = expression.replace("x", fromUnitValue);
			} else {
				expression = conversionMap.get(Pair.create(fromUnit, data.unitSimple));
				expression = expression.replace("x", "("+conversionMap.get(Pair.create(toUnit, fromUnit))+")");
				expression = expression.replace("x", inputValue);
			}
		}
		String result = formatValue(String.valueOf(ExpressionEvaluator.evaluate(expression)));
		// For input in s shown in ps, the week, yr and day rows show 数值太小超出范围 when the number is
		// below 10000 and the input is not exactly "0". A trailing dot is dropped first, so "12."
		// parses as 12.
		if (fromUnit.equals("s") && toUnit.equals("ps")) {
			String text = inputValue;
			if (inputValue.endsWith(".")) {
				text = inputValue.substring(0, inputValue.length()-1);
			}
			double inputNumber = Double.parseDouble(text);
			if (inputNumber < 10000 && !inputValue.equals("0") && (data.unitSimple.equals("week") || (data.unitSimple.equals("yr")) || (data.unitSimple.equals("day")))) {
				result = "数值太小超出范围";
			}
		}
		viewHolder.numView.setText(result);
		
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		viewHolder.numView.setOnClickListener(new View.OnClickListener() {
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
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_danwei, parent, false);
		return new UnitConvertViewHolder(itemView);
	}

	private class UnitConvertViewHolder extends RecyclerView.ViewHolder {
		
		private TextView descView, numView, suffixView;
		
		public UnitConvertViewHolder(View view) {
			super(view);
			
			descView = view.findViewById(R.id.tv_unit_desc);
			numView = view.findViewById(R.id.tv_unit_num);
			suffixView = view.findViewById(R.id.tv_uint_suffix);
			
			// The typeface is applied once when the holder is created, so recycled rows keep it.
			numView.setTypeface(typeface);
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
