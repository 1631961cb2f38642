package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/**
 * Page look the host may change: theme, colours, switches and the no-data view.
 */
public interface IChatUiPageConfigDependency {

    String getPluginName();

    int getActivityThemeResId(Class clazz);

    boolean isLightTheme(Class clazz);

    int getMainColor();

    List<String> getSinaUcids();

    int getStatusBarColor(Class activityClazz);

    boolean getPageSwitchConfig(String confKey, boolean defaultValue);

    View getNoDataView(Context context, ViewGroup container, boolean attachToRoot, int noDataViewType);
}

