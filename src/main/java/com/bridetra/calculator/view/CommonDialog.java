/*
 * Confirmation dialog with a title, a description and two buttons, sized to four fifths of the
 * screen width. onCreate copies the title and description fields into the layout. It replaces a
 * button caption only when that field is non-empty; otherwise the layout's own caption stays. The
 * sure button calls the ConfirmListener, if one is set, before closing, and the cancel button only
 * closes.
 */
package com.bridetra.calculator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.AppUtils;

public class CommonDialog extends Dialog {

    private TextView titleView;

    private String title;
    private String descText;
    private String sureText;
    private String cancelText;
    private ConfirmListener confirmListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Back presses and outside touches do not close it; only the two buttons do.
        setCancelable(false);
        LinearLayout llRoot = findViewById(R.id.ll_root);
        ViewGroup.LayoutParams params = llRoot.getLayoutParams();
        // For example, a 1080 px wide screen gives 1080 * 4 / 5.0 = 864 px.
        params.width = (int) (AppUtils.getScreenWidth(getContext()) * 4 / 5.0F);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvDesc.setText(descText);
        TextView tvSure = findViewById(R.id.btn_sure);
        if(!TextUtils.isEmpty(sureText)){
            tvSure.setText(sureText);
        }
        TextView tvCancel = findViewById(R.id.btn_cancel);
        if(!TextUtils.isEmpty(cancelText)){
            tvCancel.setText(cancelText);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.cancel();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
                CommonDialog.this.cancel();
            }
        });
    }

    protected CommonDialog(Context context) {
        super(context);
    }

    /**
     * Callback run by the sure button just before the dialog is cancelled.
     */
    public interface ConfirmListener{
        void onConfirm();
    }
}
