/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, which may
 * destroy fragments that are off screen and keep only their saved state.
 */
package net.melteria.draw.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class WorkDetailPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public WorkDetailPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so getItem is never asked for one.
        return fragments == null
                ? 0
                : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
