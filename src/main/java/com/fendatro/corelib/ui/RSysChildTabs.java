/*
 * A TabLayout for child tabs that each constructor sets up the same way: tabs scroll sideways
 * instead of being squeezed to fit, with fixed text and background colors from resources.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.fendatro.corelib.activity.R;

public class RSysChildTabs extends TabLayout {
    public RSysChildTabs(Context context) {
        super(context);
        setTabMode(MODE_SCROLLABLE);

        // The first color is for the labels of unselected tabs, and the second, white, is for the
        // selected tab.
        setTabTextColors(getResources().getColor(R.color.text_color_not_focused), getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.detail_tab_color));
    }

    public RSysChildTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
        setTabTextColors(getResources().getColor(R.color.text_color_not_focused), getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.detail_tab_color));
    }

    public RSysChildTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMode(MODE_SCROLLABLE);
        setTabTextColors(getResources().getColor(R.color.text_color_not_focused), getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.detail_tab_color));
    }

}
