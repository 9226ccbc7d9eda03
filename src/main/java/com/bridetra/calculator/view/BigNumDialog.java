/*
 * Shows a number rewritten by ChineseAmount.toChineseAmount in a small untitled dialog anchored
 * near the top-left of the screen. The number is given to the constructor. It is converted when
 * onCreate fills the text view, and again each time it is copied. Long-pressing the text or
 * tapping the copy button puts the converted text on the clipboard, shows a toast and closes the
 * dialog. Tapping the root layout or the close button only closes it.
 */
package com.bridetra.calculator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.ClipboardUtil;
import com.bridetra.calculator.common.DensityUtil;
import com.bridetra.calculator.common.ToastUtils;
import com.bridetra.calculator.common.math.ChineseAmount;

public class BigNumDialog extends Dialog {

    private TextView bigNumView;
    private Context context;
    private String number;

    public BigNumDialog(Context context, String number) {
        super(context);
        this.context = context;
        this.number = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With the LEFT|TOP gravity set below, x and y are offsets from the screen's top-left
        // corner, so the dialog sits 10dp in and 60dp down.
        params.x = DensityUtil.dpToPx(context,10);
        params.y = DensityUtil.dpToPx(context, 60);
        window.setAttributes(params);
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.dialog_bignum);
        bigNumView = findViewById(R.id.tv_big_num);
        bigNumView.setText(ChineseAmount.toChineseAmount(number));
        bigNumView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same steps as the copy button below: copy the converted text, confirm with a
                // toast, then close.
                ClipboardUtil.copy(context, ChineseAmount.toChineseAmount(number));
                ToastUtils.showShortToast(context, context.getString(R.string.copysuccess));
                dismiss();
                return false;
            }
        });
        this.setCancelable(true);
        ImageButton ibCopy = findViewById(R.id.ib_copy);
        ImageButton ibClose = findViewById(R.id.ib_close);
        RelativeLayout rlRoot = findViewById(R.id.root);
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ibCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtil.copy(context, ChineseAmount.toChineseAmount(number));
                ToastUtils.showShortToast(context, context.getString(R.string.copysuccess));
                dismiss();
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
