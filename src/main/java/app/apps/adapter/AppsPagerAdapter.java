package app.apps.adapter;

import androidx.fragment.app.Fragment;

import c.m.a.g_2;
import c.m.a.j_2;

import java.util.ArrayList;
import java.util.List;

import h.p.c.f_2;

/**
 * Keeps pages and their tab titles in two parallel lists; the same index in each gives one page.
 */
public final class AppsPagerAdapter extends j_2 {

    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    /**
     * The page count comes from fragments; titles stays the same length only if addFragment is the
     * sole way to add.
     */
    @Override
    public int e() {
        return fragments.size();
    }

    /**
     * A null manager throws after super(fm) has already been called.
     */
    public AppsPagerAdapter(g_2 fm) {
        super(fm);
        if (fm == null) {
            f_2.f();
            throw null;
        }
    }

    @Override
    public CharSequence g(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment u(int position) {
        return fragments.get(position);
    }

    /**
     * Appends to both lists together so page and title indexes stay aligned; add before the pager
     * reads the count.
     */
    public final void addFragment(Fragment fragment, String title) {
        f_2.c(fragment, "fragment");
        f_2.c(title, "title");
        fragments.add(fragment);
        titles.add(title);

    }
}
