/*
 * EditText that replaces its whole text, announces only the newly added part for accessibility,
 * and keeps the cursor the same distance from the end after the change. setTextWithAnnounce does
 * the replacement; the other methods place or clamp the cursor.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyEdittext extends AppCompatEditText {
    private CharSequence lastText;

    public MyEdittext(Context context) {
        super(context);
    }

    public MyEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True when text begins with prefix. An empty prefix always matches, for example ("12+3",
     * "12+") gives true.
     */
    private static boolean startsWith(CharSequence text, CharSequence prefix) {
        final int len = text.length();
        final int slen = prefix.length();
        if (slen > len) return false;
        for (int i = 0; i < slen; ++i) {
            if (prefix.charAt(i) != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public void moveCursorToEnd(CharSequence t) {
        // The length is never negative, so end is always t.length(), which puts the cursor after
        // the last character of t.
        int end = t.length() > 0 ? t.length() : 0;
        setSelection(end);
    }

    public void setTextWithAnnounce(CharSequence t) {
        this.lastText = t;
        final CharSequence current = getText();
        final int csize = current.length();

        int sstart = getSelectionStart();

        // If the old text is a prefix of t, only the added tail is announced: "12" to "123"
        // announces "3", and "12" to "12+34" announces "+34". Equal text or a shorter t announces
        // nothing, and any other change announces all of t.
        if (startsWith(t, current)) {
            final int vsize = t.length();
            if (vsize == csize + 1) {
                final char c = t.charAt(csize);
                announceForAccessibility(String.valueOf(c));
            } else {
                if (vsize > csize) {
                    final CharSequence delta = t.subSequence(csize, vsize);
                    announceForAccessibility(delta);
                }
            }
        } else {
            announceForAccessibility(t);
        }

        setText(t);
        // This shifts the old cursor by the change in length so it keeps its distance from the
        // end: cursor 2 in "12" with new text "123" gives 2+3-2 = 3.
        sstart = sstart + t.length() - current.length();
        if (sstart < 0) {
            sstart = 0;
        }
        try {
            // A shifted position of 0 is treated as the end of the text. If setSelection throws,
            // the cursor also falls back to the end.
            if (sstart == 0) {
                setSelection(t.length());
            }else {
                setSelection(sstart);
            }
        } catch (Exception e) {
            setSelection(length());
        }
    }

    /**
     * Positions past len go to len and negative ones go to 0; len is the caller's upper bound.
     */
    public void setSelectionClamped(int sstart,int len){
        if (sstart > len){
            setSelection(len);
            return;
        }
        if (sstart < 0){
            sstart = 0;
        }
        setSelection(sstart);
    }

}
