// Stand-in: the support library's FragmentPagerAdapter under the shrunk name that HomeActivity uses.
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class t extends FragmentPagerAdapter {

    public t(FragmentManager fm) {
        super(fm);
    }

    /** getItem */
    public abstract Fragment a(int position);

    /** getCount */
    public abstract int b();

    /** getPageTitle */
    public abstract CharSequence c(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }
}
