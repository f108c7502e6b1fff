/*
 * Makes a single-line TextView scroll its text as an endless marquee, without the view needing
 * real focus.
 */
package com.ls2021.commonmoduleproject.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 单行跑马灯文字 */
public class ScrollTextView extends AppCompatTextView {
    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /**
     * Always reporting focus keeps the marquee running even while another view holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
