/*
 * Declares the adapter contract: an icon resource per page index, and the page count.
 */
package com.bm.framework.component.viewpagerIndicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
