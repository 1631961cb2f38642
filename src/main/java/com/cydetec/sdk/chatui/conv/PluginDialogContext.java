package com.cydetec.sdk.chatui.conv;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * Context for dialogs of the chat UI: windows and theme come from the host Activity, resources and
 * layouts from the chat UI's own context.
 */
public class PluginDialogContext extends ContextWrapper {

    private final Context mPluginContext;
    private LayoutInflater mInflater;

    public PluginDialogContext(Activity activity, Context pluginContext) {
        super(activity);
        mPluginContext = pluginContext == null ? activity : pluginContext;
    }

    @Override
    public Resources getResources() {
        return mPluginContext.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }
}
