/*
 * Plots a float series at equal horizontal spacing as a smoothed cubic curve with a filled area
 * under it. While the chart is touched, it also draws a cursor line and a bitmap label showing the
 * value and formatted time of the nearest point. setData stores the values and widens the vertical
 * range, setTimeStamps must supply one entry per value before any touch, touch handling picks
 * selectedIndex, and draw reads it.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.BitmapLoader;
import com.bridetra.calculator.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SmoothLineChartEquallySpaced extends View {
    private boolean touching = false;
    private float touchX = 0;
    private float[] values;
    private List<Long> timeStamps;
    private int selectedIndex = 0;

    /**
     * Sizes are given in dp and converted with the screen density: at density 2, padding and the
     * edge inset are 4px, the stroke is 8px, label text is 28px and time text is 24px.
     */
    private final float padding;//padding of border
    private final float strokeWidth;
    private final float edgePadding;//left &top edge padding
    private float cursorWidth;
    private int labelSize;

    private int timeSize;
    private float maxValue;
    private float minValue;
    private final Paint paint;
    private final Path path;

    private Bitmap cursorBitmap;

    public SmoothLineChartEquallySpaced(Context context) {
        this(context, null, 0);
    }

    public SmoothLineChartEquallySpaced(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothLineChartEquallySpaced(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        padding = 2 * density;
        strokeWidth = 4 * density;
        edgePadding = padding;
        cursorWidth = padding;
        labelSize = (int) (14 * density);
        timeSize = (int) (12 * density);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();

        cursorBitmap = BitmapLoader.loadBitmap(getContext(), R.mipmap.bg_point);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches before setData are consumed and ignored.
        if (values == null) {
            return true;
        }
        int action = event.getAction();
        touchX = event.getX();
        // Maps touch x to an index. Width 300, 10 values and x=145 give 4, clamped to [0,
        // length-1].
        selectedIndex = (int) (touchX/getWidth()*values.length);
        if (selectedIndex >= values.length) {
            selectedIndex = values.length-1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // Down and move show the cursor, and up hides it. Other actions, such as cancel, return
        // without redrawing and leave touching as it was.
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (values == null) {
            return;
        }
        if (values.length == 0) {
            return;
        }
        int itemCount = values.length;
        // The plot area is the measured size minus edgePadding on both sides.
        float chartHeight = getMeasuredHeight() - edgePadding*2;
        float chartWidth = getMeasuredWidth() - edgePadding*2;
        // With a single value the divisor is 2 rather than 0, so that point sits at the left edge.
        // A zero value range (all values equal) likewise uses 2, which avoids dividing by zero.
        float vStepCount = values.length > 1 ? values.length - 1 : 2;
        float value2pxStep = (maxValue - minValue) > 0 ? (maxValue - minValue) : 2;
        path.reset();

        List<PointF> pts = new ArrayList<PointF>(itemCount);

        for(int i=0;i<itemCount;i++){
            // x spreads the points evenly: width 300 with a 4px inset gives chartWidth 292, and
            // with 5 values point 2 lands at 4+2*292/4 = 150. y puts minValue at the bottom and
            // maxValue at the top, inverted because canvas y grows downward.
            float x = edgePadding + (i * chartWidth) / vStepCount;
            float y =  edgePadding + chartHeight - (chartHeight * (values[i] -minValue) / value2pxStep);
            pts.add(new PointF(x, y));
        }

        {
            paint.setStrokeWidth(strokeWidth);
            path.moveTo(pts.get(0).x, pts.get(0).y);
            PointF c1 = new PointF(0, 0);
            // Each segment is a cubic Bézier. Its first control point continues the tangent
            // carried in c1 from the previous point, and its second backs off from cur along the
            // direction from last to next, scaled to 0.2 of half that span. c1 starts at zero, so
            // the curve leaves the first point flat, and at the last point next equals cur.
            for(int i=1;i<itemCount;i++){
                PointF cur = pts.get(i);
                PointF last = pts.get(i-1);
                PointF c2 = new PointF(last.x + c1.x, last.y + c1.y);
                int nextIndex = i + 1;
                if (nextIndex >= itemCount) {
                    nextIndex = i;
                }
                PointF next = pts.get(nextIndex);
                float twist = 0.2f;
                c1.x = (next.x - last.x)/2 * twist;
                c1.y = (next.y - last.y)/2 * twist;
                PointF c3 = new PointF(cur.x - c1.x, cur.y - c1.y);
                path.cubicTo(c2.x, c2.y, c3.x, c3.y, cur.x, cur.y);
            }
            paint.setColor(0xffcccccc);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            //gradient
            if(itemCount > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffececec);
                // The stroked path is reused: extending it down to the baseline under the last and
                // first points and closing it turns it into the area under the curve. That area is
                // filled after the stroke, so it is drawn on top of it.
                path.lineTo(pts.get(itemCount - 1).x, edgePadding + chartHeight);
                path.lineTo(pts.get(0).x, edgePadding + chartHeight);
                path.close();
                canvas.drawPath(path, paint);

            }


        }
        if (touching) {
            paint.setColor(0x8fcccccc);
            paint.setStrokeWidth(cursorWidth);
            // The cursor spans a quarter to three quarters of the height at the raw touch x, not
            // at the x of the selected point.
            canvas.drawLine(touchX, getHeight()/4, touchX+2, getHeight()*3/4, paint);
            //draw label
            int labelOffsetX = 20;
            int labelOffsetY = 10;
            // The label is centred on the touch x, then clamped inside the view: width 300, bitmap
            // 100 and touch 280 give 230, which is clamped to 200. It sits the bitmap height plus
            // 10px above the cursor top.
            int labelX = (int) (touchX-cursorBitmap.getWidth()/2);
            int labelY = getHeight()/4-cursorBitmap.getHeight()-labelOffsetY;
            if (labelX < 0) {
                labelX = 0;
            }
            if (labelX > getWidth() - cursorBitmap.getWidth()) {
                labelX = getWidth() - cursorBitmap.getWidth();
            }
            canvas.drawBitmap(cursorBitmap, labelX, getHeight() / 4 - cursorBitmap.getHeight() - labelOffsetY, paint);
            paint.setColor(0xffffffff);
            paint.setTextSize(labelSize);
            String valueDesc = ""+values[selectedIndex];
            canvas.drawText(valueDesc, labelX+labelOffsetX, labelY+labelOffsetX+labelSize, paint);

            // 绘制选中点的时间
            paint.setTextSize(timeSize);
            // timeStamps must hold at least selectedIndex+1 entries. The stored value is
            // multiplied by 1000 before formatting.
            String timeDesc = DateUtil.formatDateTime(timeStamps.get(selectedIndex)*1000);
            canvas.drawText(timeDesc, labelX+labelOffsetX, labelY+labelOffsetX+labelOffsetY+labelSize*2, paint);
        }


    }

    /**
     * Null data makes touch and draw do nothing. Null or empty data keeps the min and max from the
     * previous call.
     */
    public void setData(float[] data) {
        this.values = data;
        if (data != null && data.length > 0) {
            maxValue = data[0];
            minValue = data[0];
            for (float f : data) {
                if (f > maxValue) {
                    maxValue = f;
                }
                if (f < minValue) {
                    minValue = f;
                }
            }
            // The range is widened by the full spread on both sides: data 10..40 becomes -20..70,
            // so the line fills only the middle third of the height.
            float step = (maxValue - minValue)/data.length;
            maxValue += (step * data.length);
            minValue -= (step * data.length);
        }
        invalidate();
    }

    public void setTimeStamps(List<Long> times) {
        // The list reference is stored as given; entry i gives the time shown for value i.
        this.timeStamps = times;
    }

}
