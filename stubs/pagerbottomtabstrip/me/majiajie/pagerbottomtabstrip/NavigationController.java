// Stand-in for PagerBottomTabStrip's NavigationController: a tap selects its tab (only one is
// checked); setupWithViewPager links tab n with page n both ways.
package me.majiajie.pagerbottomtabstrip;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Unlike the library's controller, this stub has no tab-selected listeners and no message badges;
 * it offers only setSelect and setupWithViewPager.
 */
public class NavigationController {
    private final List<BaseTabItem> items;
    private ViewPager viewPager;
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(v -> setSelect(index));
        }
        if (!items.isEmpty()) setSelect(0);
    }

    public void setSelect(int index) {
        if (index < 0 || index >= items.size()) return;
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == index);
        selected = index;
        if (viewPager != null && viewPager.getCurrentItem() != index) viewPager.setCurrentItem(index);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) setSelect(position);
            }
        });
        if (pager.getCurrentItem() != selected) setSelect(pager.getCurrentItem());
    }
}
