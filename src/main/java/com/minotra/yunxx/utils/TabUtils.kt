/*
 * Companion helpers that give a tab strip one of four fixed looks and route its page-selection
 * callback back to a pager. Each method reads the context's display metrics once, converts dp
 * sizes to pixels, sets colours from resources and installs a listener whose only non-empty
 * callback moves the pager to the selected page without animation. The variants differ in strip
 * and pager types, colours, final indicator height and whether tabs expand.
 */
package com.minotra.yunxx.utils

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.TypedValue
import com.garriro.network.widget.NoPreloadViewPager
import com.garriro.network.widget.PagerSlidingMyTabStrip
import com.garriro.network.widget.PagerSlidingTabStrip
import com.minotra.yunxx.R
import com.minotra.yunxx.view.PagerSlidingTabStripSum

class TabUtils {
    companion object {
        /**
         * Styles a garriro PagerSlidingTabStrip with white indicator and selected text over
         * black_df text, then binds it to the given ViewPager.
         */
        fun setTabsValue(context: Context, tabs: PagerSlidingTabStrip, viewPager: ViewPager) {
            val dm = context.resources.displayMetrics
            // applyDimension with DIP multiplies by screen density only, so at density 3.0 this is
            // 7.5px. The assignment on the later line replaces it, leaving 2dp as the height in
            // effect.
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm) // 下划线
            tabs.setIndicatorColorResource(R.color.white) // 下划线颜色
            tabs.indicatorinFollowerTv = true
            tabs.indicatorinFollowerTv1 = true
            tabs.msgToastPager = true
            tabs.setTextColorResource(R.color.black_df)
            // Size is computed from dp, not sp, so it ignores the user's font scale. At density
            // 3.0, 15dp gives 45.0, and toInt truncates any fraction.
            tabs.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, dm).toInt() // 文字大小
            tabs.setSelectedTextColorResource(R.color.white) //选中的文字颜色
            // This is the indicator height that stays, since it is set after the 2.5dp value: 6px
            // at density 3.0.
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm) // 下划线
            tabs.indicatorinFollowerTv1 = true
            tabs.setUnderlineColorResource(R.color.defult) // 底部线条颜色

            tabs.setTabBackground(0)
            // Tabs keep their natural widths here. The last two variants set this to true instead.
            tabs.shouldExpand = false
            tabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Passing false jumps straight to the page instead of smooth-scrolling, so a
                    // tab tap switches pages instantly.
                    viewPager.setCurrentItem(position, false)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }

        /**
         * Same setup as setTabsValue but for the app's own PagerSlidingTabStrip, using defult for
         * indicator and selected text, black_33 for text and black_b6 for the underline.
         */
        fun setTabsValue1(context: Context, tabs: com.minotra.yunxx.view.PagerSlidingTabStrip, viewPager: ViewPager) {
            val dm = context.resources.displayMetrics
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm) // 下划线
            tabs.setIndicatorColorResource(R.color.defult) // 下划线颜色
            tabs.indicatorinFollowerTv = true
            tabs.indicatorinFollowerTv1 = true
            tabs.msgToastPager = true

            tabs.setTextColorResource(R.color.black_33)
            tabs.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, dm).toInt() // 文字大小
            tabs.setSelectedTextColorResource(R.color.defult) //选中的文字颜色
            // The final height again drops to 2dp, overriding the 2.5dp set above.
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm) // 下划线
            tabs.indicatorinFollowerTv1 = true
            tabs.setUnderlineColorResource(R.color.black_b6) // 底部线条颜色

            tabs.setTabBackground(0)
            tabs.shouldExpand = false
            tabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    viewPager.setCurrentItem(position, false)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }

        /**
         * Variant for PagerSlidingMyTabStrip paired with NoPreloadViewPager, so the listener must
         * be that pager's own OnPageChangeListener type rather than ViewPager's.
         */
        fun setTabsValue2(context: Context, tabs: PagerSlidingMyTabStrip, viewPager: NoPreloadViewPager) {
            val dm = context.resources.displayMetrics
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm) // 下划线
            tabs.setIndicatorColorResource(R.color.defult) // 下划线颜色
            tabs.indicatorinFollowerTv = true
            tabs.indicatorinFollowerTv1 = true
            tabs.msgToastPager = true
            tabs.setTextColorResource(R.color.black_33)
            tabs.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, dm).toInt() // 文字大小
            tabs.setSelectedTextColorResource(R.color.defult) //选中的文字颜色
            // Both assignments use 2.5dp, so here the indicator keeps 2.5dp, unlike the first two
            // variants.
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm) // 下划线
            tabs.indicatorinFollowerTv1 = true
            tabs.setUnderlineColorResource(R.color.black_b6) // 底部线条颜色

            tabs.setTabBackground(0)
            // With expansion on, tabs share the strip's width instead of sizing to their text.
            tabs.shouldExpand = true
            tabs.setOnPageChangeListener(object : NoPreloadViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    viewPager.setCurrentItem(position, false)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }

        /**
         * Variant for PagerSlidingTabStripSum with a standard ViewPager. It matches setTabsValue2
         * except that its underline colour is black_f2.
         */
        fun setTabsValue3(context: Context, tabs: PagerSlidingTabStripSum, viewPager: ViewPager) {
            val dm = context.resources.displayMetrics
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm) // 下划线
            tabs.setIndicatorColorResource(R.color.defult) // 下划线颜色
            tabs.indicatorinFollowerTv = true
            tabs.indicatorinFollowerTv1 = true
            tabs.msgToastPager = true
            tabs.setTextColorResource(R.color.black_33)
            tabs.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, dm).toInt() // 文字大小
            tabs.setSelectedTextColorResource(R.color.defult) //选中的文字颜色
            tabs.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm) // 下划线
            tabs.indicatorinFollowerTv1 = true
            tabs.setUnderlineColorResource(R.color.black_f2) // 底部线条颜色

            tabs.setTabBackground(0)
            tabs.shouldExpand = true
            tabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Same non-animated jump as in the other variants. The scroll and state
                    // callbacks stay empty, so only selection changes reach the pager.
                    viewPager.setCurrentItem(position, false)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }
}
