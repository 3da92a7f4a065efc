// Stand-in for the face-verify SDK's loading-screen contract (com.veldavan.face.api.IDTLoadingFragment):
// a loading view, an area that holds the guide page, and message boxes.
package com.veldavan.face.api;

import android.view.ViewGroup;

public interface IDTLoadingFragment extends IDTFragment {
    ViewGroup getAuthorizationViewContainer();

    void showAuthorizationView();

    void hideAuthorizationView();

    void showLoadingView();

    void hideLoadingView();

    /** Called once the screen is attached to its activity. */
    void onUILoadSuccess();

    /** A box with a title, a message, OK and, when [cancel] is not null, a cancel button. */
    boolean showMessageBox(String title, String message, String ok, String cancel, String code, IMessageBoxCB cb);

    interface IMessageBoxCB {
        void onCancel();

        void onOK();
    }
}
