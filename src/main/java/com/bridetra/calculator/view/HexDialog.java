/*
 * Bottom sheet offering four number bases. initContent inflates the layout and routes the four
 * option views to this class's onClick. onClick reports the base as 2, 8, 10 or 16 to the
 * HexSelectListener and then closes the sheet. The dismiss text only closes it.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.view.View;

import com.bridetra.calculator.R;

public class HexDialog extends BottomDialog implements View.OnClickListener {

    private HexSelectListener listener;

    public HexDialog(Context context) {
        super(context);
    }

    public void setHexSelectListener(HexSelectListener listener){
        this.listener = listener;
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.dialog_bottom_hex);
        View two = findViewById(R.id.two_hex);
        View eight = findViewById(R.id.eight_hex);
        View ten = findViewById(R.id.ten_hex);
        View sixteen = findViewById(R.id.sixteen_hex);
        findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        two.setOnClickListener(this);
        eight.setOnClickListener(this);
        ten.setOnClickListener(this);
        sixteen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to its radix. If no listener is set, a click still closes the sheet.
        switch (v.getId()){
            case R.id.two_hex:
                if(listener != null)
                    listener.onHexSelected(2);
                break;
            case R.id.eight_hex:
                if(listener != null)
                    listener.onHexSelected(8);
                break;
            case R.id.ten_hex:
                if(listener != null)
                    listener.onHexSelected(10);
                break;
            case R.id.sixteen_hex:
                if(listener != null)
                    listener.onHexSelected(16);
                break;
        }
        // Runs for every click routed here, whichever option was chosen.
        dismiss();
    }



    /**
     * Receives the chosen base as a plain int: 2, 8, 10 or 16.
     */
    public interface HexSelectListener{
        void onHexSelected(int hex);
    }
}
