/*
 * RecyclerView adapter that shows a list of strings as item_age rows for AutoLocateHorizontalView.
 * It styles whichever row that view reports as selected. The standard create and bind callbacks
 * delegate to createItemView and bindItem. applySelectionStyle switches a row between a large
 * accent-colored look and a small gray one.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.calculator.R;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter implements AutoLocateHorizontalView.SelectedItemCallback {

    private List<String> items;
    private Context context;

    /**
     * Holds the view most recently inflated by createItemView, which getSelectedView returns.
     */
    private View currentView;

    public RecordAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    public AgeViewHolder createItemView(ViewGroup parent, int viewType){
        currentView =  LayoutInflater.from(context).inflate(R.layout.item_age,parent,false);
        return new AgeViewHolder(currentView);
    }

    public void bindItem(AgeViewHolder holder,int pos){
        holder.ageText.setText(items.get(pos));
    }
    /**
     * Selected rows get 20sp text in the theme's colorAccent and other rows get 14sp in #666666;
     * setTextSize without a unit is in sp.
     */
    @Override
    public void applySelectionStyle(boolean isSelected, int pos, RecyclerView.ViewHolder viewHolder, int selectedIndex) {
        if(isSelected){
            ((AgeViewHolder)viewHolder).ageText.setTextSize(20);
            TypedValue typedValue = new TypedValue();
            // The attribute is resolved to a resource id so the color follows the current theme.
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            ((AgeViewHolder)viewHolder).ageText.setTextColor(context.getResources().getColor(typedValue.resourceId));
        }else{
            ((AgeViewHolder)viewHolder).ageText.setTextSize(14);
            ((AgeViewHolder)viewHolder).ageText.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, not copied, so changes to it show once the adapter is
        // notified.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AgeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent,viewType);
    }

    static class AgeViewHolder extends RecyclerView.ViewHolder{
        TextView ageText;
        AgeViewHolder(View itemView) {
            super(itemView);
            ageText = itemView.findViewById(R.id.tv_age);
        }
    }
}
