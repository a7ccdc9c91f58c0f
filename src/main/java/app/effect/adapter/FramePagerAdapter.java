/*
 * Keeps pages and titles as two parallel lists filled by addFragment.
 */
package app.effect.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the sticker picker, one fragment per category, each with an optional title.
 */
public class FramePagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays the same length as fragments because both are only added to together or cleared
     * together; untitled pages hold null.
     */
    public List<String> titles = new ArrayList<>();

    public FramePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void clear() {
        fragments.clear();
        titles.clear();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, null);
    }

    /**
     * Returns -1 when no page has that title.
     */
    public int indexOf(String title) {
        return titles.indexOf(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Every page reports as changed, so after clear, the adds and notifyDataSetChanged, the pager
     * rebuilds all its pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
