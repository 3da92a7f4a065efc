// Stand-in for the face-verify SDK's fragment contract (com.veldavan.face.api.IDTFragment): the
// SDK's screens report the user's close and back taps through it.
package com.veldavan.face.api;

public interface IDTFragment {
    void setCloseCallBack(ICloseCallBack callBack);

    /** Shows the title bar's back button when the page can go back. */
    void initTitleBar(boolean canGoBack);

    interface ICloseCallBack {
        void onClose();

        void onBack();
    }
}
