/*
 * A PageNavigationView under another name: each constructor only passes its arguments to the
 * matching superclass constructor and adds no behavior.
 */
package com.garriro.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;

public class PageBottomTabLayout extends PageNavigationView {

    public PageBottomTabLayout(Context context) {
        super(context);
    }

    public PageBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageBottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
