/*
 * Full-width popup of a fixed height that lists recent calculation results and lets the user pick
 * one or clear them all. The formulaHistory flag, given at construction, picks both the adapter
 * and the repository. When it is true the popup uses BcResultAdapter with the Bc repository;
 * otherwise it uses SciResultAdapter with the Sci repository. The list is loaded once in the
 * constructor, and tapping a row hands that list entry to the ItemSelectListener. The clear button
 * asks for confirmation in an AlertDialog; on confirm it deletes every row of the matching
 * repository and closes the popup.
 */
package com.bridetra.calculator.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.BcResultAdapter;
import com.bridetra.calculator.adapter.SciResultAdapter;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.db.helper.RepositoryProvider;

import java.util.List;

public class HistoryPopup extends PopupWindow {

    private ItemSelectListener listener;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private boolean formulaHistory;  // true 为公式历史记录 false 为 科学计算 历史记录
    private int height;
    public HistoryPopup(final Context context, int height, final boolean formulaHistory){
        super(context);
        this.formulaHistory = formulaHistory;
        this.height = height;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_history,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(this.height);
        // Focusable plus outside-touchable lets a touch outside the popup, or the back key, close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable is needed so that touches outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.NumberAddressStyleAnimation);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if(formulaHistory){
            adapter = new BcResultAdapter(context);
            // The same list object is given to the adapter and captured by the click callback, so
            // a position from the adapter indexes the entry shown in that row.
            final List list = RepositoryProvider.getInstance().getBcResultRepository().loadRecentResults();
            ((BcResultAdapter)adapter).setResults(list);
            ((BcResultAdapter)adapter).setOnItemClickListener(new BcResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if(listener != null){
                        // The raw List and the generic listener pass the entry on unchecked, so
                        // the caller's listener type must match this mode's result class.
                        listener.onItemSelected(list.get(position));
                    }
                }
            });
        }else{
            adapter = new SciResultAdapter(context);
            // Same wiring as the formula branch, for scientific results.
            final List list = RepositoryProvider.getInstance().getSciResultRepository().loadRecentResults();
            ((SciResultAdapter)adapter).setResults(list);
            ((SciResultAdapter)adapter).setOnItemClickListener(new SciResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if(listener != null){
                        listener.onItemSelected(list.get(position));
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
        TextView btnGoBack = view.findViewById(R.id.btn_goback);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView btnClear = view.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by back or outside touch, so the user must press
                // one of its two buttons.
                final AlertDialog dialog =
                        new AlertDialog.Builder(context).setTitle("提示").setMessage("确定清空所有历史记录？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (formulaHistory) {
                                            RepositoryProvider.getInstance().getBcResultRepository().deleteAll();
                                        } else {
                                            RepositoryProvider.getInstance().getSciResultRepository().deleteAll();
                                        }
                                        // This is the popup's dismiss, not the dialog's; the
                                        // AlertDialog closes by itself after a button press.
                                        dismiss();
                                    }
                                }).setCancelable(false).show();
                // getButton returns the buttons only after show(), so the night-mode recolor must
                // come after the builder's show call.
                boolean isNight = PreferenceUtils.get("key_is_night", false);
                if (isNight) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4597fa"));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#4597fa"));
                }
            }
        });
    }

    /**
     * The row callbacks read this field at click time, so a listener set after construction still
     * receives clicks.
     */
    public void setItemSelectListener(ItemSelectListener listener){
        this.listener = listener;
    }

    public interface ItemSelectListener<T>{
        void onItemSelected(T result);
    }
}
