package mobi.velvario.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the leaderboard pager adapter. Subclasses supply getCount, getItem and getPageTitle.
 * No caller looks up the live fragments by position, so no registry of them is kept.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
