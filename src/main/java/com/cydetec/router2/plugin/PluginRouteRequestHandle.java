package com.cydetec.router2.plugin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.AbsRequestHandle;
import com.cydetec.router2.RouteRequest;

/**
 * Link for routes served by installed plugins. This app installs no plugin, so every request goes
 * on to the next link.
 */
public class PluginRouteRequestHandle extends AbsRequestHandle {

    public PluginRouteRequestHandle(RouteRequest request) {
        super(request);
    }

    @Override
    public Object getFragment(Context context) {
        return mNext.getFragment(context);
    }

    @Override
    public boolean navigate(Context context) {
        return mNext.navigate(context);
    }

    @Override
    public boolean navigate(Fragment fragment) {
        return mNext.navigate(fragment);
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        return mNext.navigate(fragment);
    }

    @Override
    public Object call() {
        return mNext.call();
    }
}
