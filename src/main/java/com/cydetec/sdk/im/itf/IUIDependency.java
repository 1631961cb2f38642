package com.cydetec.sdk.im.itf;

import android.content.Context;

/**
 * The screens the IM core asks the host to show.
 */
public interface IUIDependency {
    void startVerifactionCodeActivity(Context context, String phone);
}
