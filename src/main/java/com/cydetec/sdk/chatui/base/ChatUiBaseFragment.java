package com.cydetec.sdk.chatui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;

/**
 * Base for chat UI fragments: a typed view lookup, the context the chat UI's resources come from,
 * and the page's subscriptions, ended when the fragment is destroyed.
 */
public abstract class ChatUiBaseFragment extends Fragment {

    protected final String TAG = this.getClass().getSimpleName();

    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    /** The context to inflate and read resources with; the chat UI ships inside the app. */
    public Context getPluginContext() {
        return getContext();
    }

    public LayoutInflater getPluginLayoutInflater() {
        return LayoutInflater.from(getPluginContext());
    }

    /** Shows a child fragment in the container with the given id. */
    protected void replaceFragment(Fragment fragment, int containerId) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
