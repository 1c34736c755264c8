package com.garriro.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;

/**
 * Description: Bottom layout and ViewPager linker
 */
 interface BottomLayoutController {

    /**
     * Declared package-private, so only this package can implement or call it.
     */
    void showBottomLayout();

    void hideBottomLayout();

    /**
     * @param viewPager ViewPager
     */
    void setupWithViewPager(ViewPager viewPager);

}
