/*
 * Gives fixed page configuration for the chat UI. Every activity class gets the same theme, a
 * non-light appearance and the same status bar colour, with the class argument ignored.
 * getMainColor and getStatusBarColor return colour resource IDs, not resolved colour values. Page
 * switches echo the caller's default, and the no-data view is inflated from one shared layout.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

import java.util.List;

public class DefaultChatUiPageConfigDependency implements IChatUiPageConfigDependency {

    @Override
    public String getPluginName() {
        return "im";
    }

    @Override
    public int getActivityThemeResId(Class clazz) {
        return R.style.chatui_Theme;
    }

    @Override
    public boolean isLightTheme(Class clazz) {
        return false;
    }

    @Override
    public int getMainColor() {
        // This is an R.color identifier, so callers must resolve it through resources before using
        // it as a colour.
        return R.color.chatui_override_title_bar_title_tab_color;
    }

    @Override
    public List<String> getSinaUcids() {
        return null;
    }

    @Override
    public int getStatusBarColor(Class activityClazz) {
        return R.color.chatui_override_title_bar_bg;
    }

    @Override
    public boolean getPageSwitchConfig(String confKey, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public View getNoDataView(Context context, ViewGroup container, boolean attachToRoot, int noDataViewType) {
        // When attachToRoot is true and container is non-null, LayoutInflater returns the
        // container instead of the inflated view.
        return LayoutInflater.from(context).inflate(R.layout.chatui_view_no_data, container, attachToRoot);
    }

}
