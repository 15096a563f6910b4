/*
 * Adjusts the storage pager's side padding whenever a card is selected, using HomeFragment's
 * static pager and the fragment's storage list; scroll events are ignored.
 */
package app.filemanager.storage;

import androidx.viewpager.widget.ViewPager;

public class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    public final HomeFragment home;

    public HomePageChangeListener(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Shift the padding so the neighbouring storage cards stay partly visible.
        if (home.storageItems.size() > 1) {
            // The first page leaves room for the next card and the last page for the previous one,
            // while middle pages split 110 each side. With two cards, position 1 is the last, so
            // it gets 150/20.
            if (position == 0) {
                HomeFragment.viewPager.setPadding(20, 0, 150, 0);
            } else if (position == home.storageItems.size() - 1) {
                HomeFragment.viewPager.setPadding(150, 0, 20, 0);
            } else {
                HomeFragment.viewPager.setPadding(110, 0, 110, 0);
            }
        }
    }
}
