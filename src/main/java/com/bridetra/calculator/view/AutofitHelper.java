package com.bridetra.calculator.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bridetra.calculator.R;

import java.util.ArrayList;

/**
 * Shrinks a TextView's text size, between minTextSize and maxTextSize, so the text fits its width
 * and maxLines. It refits on text and layout changes and restores the original size when disabled.
 */
public class AutofitHelper {

    public interface OnTextSizeChangeListener{
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refitText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Refits after layout, since the usable width is 0 until the view has been laid out.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            refitText();
        }
    }

    private TextWatcher textWatcher;
    private View.OnLayoutChangeListener layoutChangeListener;
    private TextView textView;
    private TextPaint textPaint;

    private float maxTextSize;
    private float minTextSize;

    private float precision;
    private boolean enableAutofit;
    private int maxLines;
    private float originalTextSize;

    /**
     * By defining a listener via the {@link #addSizeListener(OnTextSizeChangeListener)}
     * method, it will be used to notify you when text size of the TextView changes.
     */
    private ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * True while refitText applies a size, so setOriginalTextSize ignores sizes the helper sets
     * itself.
     */
    private boolean isCalculating;

    /**
     * An Autofit TextView is a TextView that can resize its text within given bounds.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        // Starts from the helper's defaults, then overrides them from XML. By this code, styleable
        // indices 0, 1 and 2 are minimum size, precision and enabled. Autofit is on unless the
        // attribute turns it off.
        AutofitHelper helper = new AutofitHelper(view);
        int minSize = (int) helper.getMinTextSize();
        float precision = helper.getPrecision();
        boolean enabled = true;

        if (attrs != null) {
            final Context context = view.getContext();
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.AutofitTextView, defStyle, 0);
            enabled = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, enabled);
            minSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minSize);
            precision = ta.getFloat(R.styleable.AutofitTextView_precision, precision);
            ta.recycle();

            // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX.
            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minSize)
                    .setPrecision(precision);
        }

        // Enabling attaches the listeners and runs the first fit.
        return helper.setEnabled(enabled);
    }

    private AutofitHelper(TextView textView) {
        this.textWatcher = new TextChangeWatcher();
        this.layoutChangeListener = new LayoutChangeListener();
        final DisplayMetrics dm = textView.getContext().getResources().getDisplayMetrics();
        this.textView = textView;
        this.textPaint = new TextPaint();
        // The view's size at construction becomes the original size and the default maximum.
        this.storeOriginalTextSize(textView.getTextSize());
        // maxLines is read once here. Later TextView changes take effect only through setMaxLines.
        this.maxLines = getMaxLinesFor(textView);
        // Sets the default minTextSize to 8sp, and maxTextSize to imported textSize.
        this.minTextSize = 8 * dm.scaledDensity;
        this.maxTextSize = this.originalTextSize;
        // The search stops once its interval is narrower than 0.5 px.
        this.precision = 0.5f;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set the minimum text size to the given value. This value cannot be negative.
     * Note that this number does not apply any unit,
     * so the size unit must be a valid {@link TypedValue} unit.
     * The {@link TypedValue#COMPLEX_UNIT_SP} is often used.
     *
     * @param unit Desired unit.
     * @param size Desired size.
     * @return This AutofitHelper instance.
     */
    public AutofitHelper setMinTextSizeUnit(int unit,float size) {
        final Context context = textView.getContext();
        final Resources r;
        if (context == null)
            r = Resources.getSystem();
        else
            r = context.getResources();

        setMinTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    /**
     * Set the minimum text size to the given value.
     * This value cannot be negative, but may be of zero for no lower limit.
     *
     * @param minTextSize The minimum desired text size
     */
    private void setMinTextSize(float minTextSize) {
        // Refits only when the value actually changes. The same applies to the other setters.
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            this.refitText();
        }
    }

    /**
     * Set the maximum text size to the given value. This value cannot be negative.
     * This number will be applied with a default {@link TypedValue#COMPLEX_UNIT_SP} unit.
     *
     * @param maxTextSize The desired maximum text size
     * @return This AutofitHelper instance.
     */
    public AutofitHelper setMaxTextSizeSp(float maxTextSize) {
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP,maxTextSize);
    }

    /**
     * Set the maximum text size to the given value. This value cannot be negative.
     * Note that this number does not apply any unit,
     * so the size unit must be a valid {@link TypedValue} unit.
     * The {@link TypedValue#COMPLEX_UNIT_SP} is often used.
     *
     * @param unit Desired unit.
     * @param size Desired size.
     * @return This AutofitHelper instance.
     */
    public AutofitHelper setMaxTextSizeUnit(int unit,float size) {
        final Context context = textView.getContext();
        final Resources r;
        if (context == null)
            r = Resources.getSystem();
        else
            r = context.getResources();

        setMaxTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));

        return this;
    }

    /**
     * Set the maximum text size to the given value.
     * This value cannot be negative, but may be of zero for no up limit.
     *
     * @param maxTextSize The maximum desired text size.
     */
    private void setMaxTextSize(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            this.refitText();
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Set the amount of precision used to calculate the correct text size to fit within it's bounds.
     * Lower precision is more precise and takes more time.
     *
     * @param precision The amount to increment the text size by to calculate the correct size.
     * @return This AutofitHelper instance.
     */
    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            this.refitText();
        }
        return this;
    }
    /**
     * Set the maximum lines to meaure the text with
     *
     * @param maxLines The maximum lines to measure the text with. Set to 1 to handle
     * {@link TextView#setSingleLine()} and {@link TextView#setMaxLines(int)} with 1 line.
     * @return This AutofitHelper instance.
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            this.refitText();
        }
        return this;
    }

    /**
     * A single-line transformation means 1 line. Below Jelly Bean getMaxLines is unavailable, so
     * -1 is returned, which, like Integer.MAX_VALUE, makes autofit leave the size alone.
     */
    private static int getMaxLinesFor(TextView textView) {
        final int maxLines;
        final TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod)
            maxLines = 1;
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                maxLines = textView.getMaxLines();
            else
                maxLines = -1;
        }
        return maxLines;
    }

    /**
     * Add the listener to be notified when the text size is changed by auto-fit.
     *
     * @param listener The listener to add to be notified.
     * @return This AutofitHelper instance.
     * @see OnTextSizeChangeListener
     */
    public AutofitHelper addSizeListener(OnTextSizeChangeListener listener) {
        if (this.listeners == null)
            this.listeners = new ArrayList<>();

        this.listeners.add(listener);

        return this;
    }

    /**
     * Calling with the current state does nothing, so the listeners are never added twice.
     */
    public AutofitHelper setEnabled(boolean enabled) {
        if (this.enableAutofit != enabled) {
            this.enableAutofit = enabled;
            if (enabled) {
                this.textView.addTextChangedListener(textWatcher);
                this.textView.addOnLayoutChangeListener(this.layoutChangeListener);
                this.refitText();
            } else {
                this.textView.removeTextChangedListener(textWatcher);
                this.textView.removeOnLayoutChangeListener(layoutChangeListener);

                // Restores the pre-fit size in pixels. No refit follows because the listeners are
                // already removed.
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
            }
        }
        return this;
    }

    private void notifyListeners(final float textSize, final float oldTextSize) {
        if (this.listeners == null)
            return;
        for(OnTextSizeChangeListener listener:this.listeners)
            listener.onTextSizeChange(textSize,oldTextSize);
    }

    /**
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private static void autofit(TextView textView, TextPaint textPaint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        // Only a bounded, positive line count is fitted. 0, negatives and Integer.MAX_VALUE leave
        // the size unchanged.
        if (maxLines > 0) {
            if (maxLines == Integer.MAX_VALUE)
                return;
            // Get the width of the textView (minus padding) 屏幕宽度（减去padding）
            final int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            // Make sure we have a valid width 确保校验有效的屏幕宽度
            if (targetWidth <= 0)
                return;

            CharSequence text = textView.getText();
            TransformationMethod method = textView.getTransformationMethod();
            // Measures the text as displayed, after any transformation.
            if (method != null)
                text = method.getTransformation(text, textView);

            final Context context = textView.getContext();
            final Resources r;
            if (context == null)
                r = Resources.getSystem();
            else
                r = context.getResources();
            final DisplayMetrics displayMetrics = r.getDisplayMetrics();
            // Update textPaint
            textPaint.set(textView.getPaint());
            textPaint.setTextSize(maxTextSize);
            // Searches only if the text overflows at maxTextSize. Otherwise the maximum is kept,
            // so the text grows back once it fits.
            if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                    || getLineCountAtSize(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
                maxTextSize = findTextSize(text, textPaint,targetWidth,maxLines,0, maxTextSize, precision, displayMetrics);
            }

            // Clamping to the minimum can leave text that still overflows.
            if (maxTextSize < minTextSize)
                maxTextSize = minTextSize;

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }
    }

    /**
     * Recursive bisection over [low, high] in px. Too many lines or too wide continues in [low,
     * mid]; fitting with room continues in [mid, high]. low is always 0 or a size that fitted, and
     * it is returned once high−low < precision. With high 48 and precision 0.5, that takes about
     * eight calls.
     */
    private static float findTextSize(CharSequence text, TextPaint textPaint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;
        // applyDimension with PX returns mid unchanged, because mid is already in pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        // For one line no StaticLayout is built. lineCount stays 1 and the width is measured
        // directly.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int)targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        // 行数过多时在 [low, mid] 中继续查找
        if (lineCount > maxLines) {
            if ((high - low) < precision)
                return low;
        }else {
            // The line count is exactly maxLines, so the widest line decides the direction.
            if (lineCount >= maxLines) {
                float maxLineWidth = 0;
                if (maxLines == 1)
                    maxLineWidth = textPaint.measureText(text, 0, text.length());
                else {
                    for(int i = 0; i < lineCount; i++) {
                        if (layout.getLineWidth(i) > maxLineWidth)
                            maxLineWidth = layout.getLineWidth(i);
                    }
                }
                if ((high - low) < precision)
                    return low;
                else if (maxLineWidth > targetWidth) {
                    // 过宽时在 [low, mid] 中继续查找
                }else if (maxLineWidth < targetWidth) {
                    // Fits with room to spare, so the next call searches [mid, high].
                    low = mid;
                    mid = high;
                }else {
                    // An exact width match is returned at once.
                    return mid;
                }
            }else{
                low = mid;
                mid = high;
            }
        }
        return findTextSize(text, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
    }

    /**
     * Returns the line count of text wrapped at targetWidth with a size in px. It leaves textPaint
     * at that size.
     */
    private static int getLineCountAtSize(CharSequence text, TextPaint textPaint, float size, float targetWidth, DisplayMetrics displayMetrics) {
        // Update the text paint object 更新text paint object
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        //这里传入targetWidth
        StaticLayout layout = new StaticLayout(text, textPaint, (int)targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Store the given size, converted from the given unit, as the original text size.
     * Ignored while a refit is in progress.
     *
     * @param unit The size unit.
     * @param size The size.
     */
    public void setOriginalTextSize(int unit,float size) {
        // During a refit, size changes come from the helper itself. Ignoring them keeps the
        // original size intact.
        if (this.isCalculating)
            return;

        final Context context = textView.getContext();
        final Resources r;
        if (context == null)
            r = Resources.getSystem();
        else
            r = context.getResources();

        storeOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    private void storeOriginalTextSize(float size) {
        if (size != this.originalTextSize)
            this.originalTextSize = size;
    }

    /**
     * Does nothing while autofit is disabled. The old size is read before fitting, and listeners
     * are notified only when the size actually changed.
     */
    private void refitText() {
        if (!this.enableAutofit)
            return;
        final float oldTextSize = textView.getTextSize();
        this.isCalculating = true;
        autofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        this.isCalculating = false;
        final float newTextSize = textView.getTextSize();
        if (newTextSize != oldTextSize)
            notifyListeners(newTextSize, oldTextSize);
    }
}
