/*
 * Composite button that inflates its own layout into itself, then copies an optional icon and
 * label from XML attributes into the inflated image and text views.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;

public class GridButton extends RelativeLayout {

    private Drawable background;
    private Drawable icon;
    private String text;
    private ImageView badgeImage;
    private TextView badgeText;

    public GridButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //填充gridbutton
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this layout, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.view_grid_btn, this, true);

        badgeImage = findViewById(R.id.iv_badge);
        badgeText = findViewById(R.id.tv_badge);

        //获取xml文件中定义的属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridButton, defStyleAttr, 0);
        background = a.getDrawable(R.styleable.GridButton_gridBackground);
        icon = a.getDrawable(R.styleable.GridButton_gridIcon);
        text = a.getString(R.styleable.GridButton_gridText);
        a.recycle();

        //设置属性值
        if (icon != null) {
            badgeImage.setImageDrawable(icon);
        }

        // TextUtils.isEmpty treats a missing attribute (null) and an empty string the same, so
        // either leaves the label the layout already shows.
        if (!TextUtils.isEmpty(text)) {
            badgeText.setText(text);
        }
    }
}
