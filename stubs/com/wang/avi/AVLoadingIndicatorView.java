// Stand-in for the AVLoadingIndicatorView library view, which no registry serves: a plain
// indeterminate ProgressBar that shows while it is visible.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    /**
     * Ignores indicatorName and indicatorColor, which the library view reads to style itself.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
