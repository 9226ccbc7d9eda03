/*
 * Dialog listing themes in a four-column grid from ThemeAdapter. Choosing one applies it by its
 * position, stores key_is_night as false, closes the dialog and asks the owning activity to
 * restart; that activity must be a BaseUI.
 */
package com.bridetra.calculator.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.LinearLayout;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.ThemeAdapter;

/**
 * 选择主题对话框
 */
public class ThemeDialog extends Dialog {
    private Activity activity;
    private RecyclerView recyclerView;

    public ThemeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 没有标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_theme);
        setCancelable(true);

        LinearLayout rootView = findViewById(R.id.ll_root);

        // Four fifths of the screen width, e.g. 864 px on a 1080 px screen.
        rootView.getLayoutParams().width = (int) ((4 * AppUtils.getScreenWidth(getContext())) / 5.0f);


        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        final ThemeAdapter themeAdapter = new ThemeAdapter(activity);
        recyclerView.setAdapter(themeAdapter);
        themeAdapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                ThemeUtils.applyTheme(activity, position);
                PreferenceUtils.put("key_is_night", false);

                // Dismissed before the restart so the dialog is no longer showing when its
                // activity goes away.
                dismiss();
                ((BaseUI)activity).restartActivity(false);
            }
        });


    }


}
