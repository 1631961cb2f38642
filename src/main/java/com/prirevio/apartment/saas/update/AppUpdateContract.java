/*
 * Declares an update view that can exit the app, and a presenter that attaches to and detaches
 * from it.
 */
package com.prirevio.apartment.saas.update;

import android.content.Context;

public interface AppUpdateContract {
    interface IView {
        void exitApp();
    }

    interface IPresenter {
        void attach(Context context, IView view);

        void detach();
    }
}
