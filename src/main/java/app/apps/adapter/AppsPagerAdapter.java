/*
 * Backs a pager with two parallel lists, one of fragments and one of titles, both filled only
 * through addFragment. The page count, the fragment at a position and the tab title at that
 * position all read the same index of these lists.
 */
package app.apps.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Rejects a null manager with a NullPointerException once the superclass constructor has run.
     */
    public AppsPagerAdapter(FragmentManager fm) {
        super(fm);
        if (fm == null) {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Appends to both lists together so index i of each stays paired, and pages follow call order:
     * the first fragment added becomes page 0.
     */
    public final void addFragment(Fragment fragment, String title) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(title, "title");
        fragments.add(fragment);
        titles.add(title);

    }
}
