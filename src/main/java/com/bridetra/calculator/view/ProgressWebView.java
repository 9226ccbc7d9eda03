/*
 * WebView that shows a 2dp horizontal progress bar at its top while a page loads. The bar is a
 * child view that is moved on every scroll so it stays at the visible top, and a chrome client
 * sets its progress and hides it when loading finishes.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.DensityUtil;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;


    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params give the bar an explicit x and y, which onScrollChanged updates.
        android.widget.AbsoluteLayout.LayoutParams layoutParams = new android.widget.AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 2),
                0, 0);
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);

        // Progress updates depend on this client, so replacing it with another setWebChromeClient
        // call stops the bar from updating.
        setWebChromeClient(new ProgressChromeClient());
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Child positions are in content coordinates, so setting them to the scroll offset keeps
        // the bar pinned to the visible top-left corner.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again, so the next page load brings
            // it back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            }else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
