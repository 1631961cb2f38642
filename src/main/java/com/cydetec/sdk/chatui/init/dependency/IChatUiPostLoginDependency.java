package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;

/**
 * Opens the host's login page when the chat UI needs a signed-in user.
 */
public interface IChatUiPostLoginDependency {

    void goToLogin(Context context);
}
