/*
 * Pager adapter backed by two parallel lists, one fragment and one tab title per page, filled in
 * order through addFragment.
 */
package com.briretix.account.listutils.pageradapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleStringList = new ArrayList<>();

    public TabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Adds to both lists together so index i always pairs page i's fragment with its title, and
     * pages appear in the order they were added.
     */
    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleStringList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleStringList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, which matches the title list because
        // addFragment is the only place either list grows.
        return fragmentList.size();
    }
}
