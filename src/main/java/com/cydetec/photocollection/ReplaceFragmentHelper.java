package com.cydetec.photocollection;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Shows the photo pages one over another in the host activity's container
 * (R.id.activity_photo_main), each on the back stack.
 */
public class ReplaceFragmentHelper {
    private static final ReplaceFragmentHelper sInstance = new ReplaceFragmentHelper();

    private WeakReference<FragmentActivity> mActivity = new WeakReference<>(null);

    public static ReplaceFragmentHelper getInstance() {
        return sInstance;
    }

    /**
     * The activity whose container later pages go into; the last init wins.
     */
    public void init(FragmentActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void replaceFragment(Fragment fragment) {
        show(fragment, true);
    }

    public void addFragment(Fragment fragment) {
        show(fragment, false);
    }

    private void show(Fragment fragment, boolean replace) {
        FragmentActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        FragmentManager manager = activity.getSupportFragmentManager();
        if (replace) {
            manager.beginTransaction().replace(R.id.activity_photo_main, fragment, tag)
                    .addToBackStack(tag).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().add(R.id.activity_photo_main, fragment, tag)
                    .addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    /**
     * Leaves the top page; the last page closes the activity.
     */
    public void onBackPress() {
        FragmentActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Pending pops run first, so pops asked one after another each take their own page.
        manager.executePendingTransactions();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }
}
