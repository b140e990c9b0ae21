/*
 * A FragmentPagerAdapter over a list of fragments, kept in the order they were added. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page's fragment reaches RESUMED, and the
 * others stay at most STARTED.
 */
package s4;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a pager, one fragment each, in the order they are added. */
public class FragmentPagesAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentPagesAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * No change is signalled here, so a fragment added after the pager has read getCount only
     * appears once the adapter is notified.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
