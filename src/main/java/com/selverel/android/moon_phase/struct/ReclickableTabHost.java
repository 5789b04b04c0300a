/*
 * Subclass of TabHost that turns a tap on the already selected tab into a re-click callback
 * instead of a tab change.
 */
package com.selverel.android.moon_phase.struct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import unnamed.OnReClickListener;

public class ReclickableTabHost extends TabHost {
    public OnReClickListener reClickListener;

    public ReclickableTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab(int index) {
        // On a repeat selection the super call is skipped, so TabHost itself never sees a change.
        if (index == getCurrentTab()) {
            if (reClickListener != null) {
                reClickListener.onReClick(index); // кастомное событие
            }
        } else {
            super.setCurrentTab(index);
        }
    }

    public void setOnReClickListener(OnReClickListener listener) {
        this.reClickListener = listener;
    }
}
