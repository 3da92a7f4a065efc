// Stand-in for the face-verify SDK's loading screen (com.veldavan.face.ui.toyger.FaceLoadingFragment):
// a title bar (back, close), the guide page's progress bar and area, a loading spinner, and message
// boxes as alert dialogs.
package com.veldavan.face.ui.toyger;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.baseverify.R;

/**
 * A loading screen built in code, with no layout file. Each show, hide and title-bar call only
 * sets a flag and calls apply(), which does nothing until onCreateView has built the views. Flags
 * set before that are therefore kept, and onCreateView applies them once the views exist.
 * showMessageBox returns false and shows nothing when the fragment has no activity. The box cannot
 * be dismissed without a button, and it gets a cancel button only when cancel is not null.
 */
public class FaceLoadingFragment extends Fragment implements IDTLoadingFragment {
    private ICloseCallBack closeCallBack;
    private FrameLayout authorizationArea;
    private ProgressBar loadingView;
    private TextView backButton;
    private boolean authorizationShown;
    private boolean loadingShown;
    private boolean canGoBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(getActivity());
        backButton = titleButton("\u2039", v -> {
            if (closeCallBack != null) closeCallBack.onBack();
        });
        titleBar.addView(backButton);
        titleBar.addView(new View(getActivity()), new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(titleButton("\u2715", v -> {
            if (closeCallBack != null) closeCallBack.onClose();
        }));
        root.addView(titleBar);
        ProgressBar progress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setId(R.id.web_progress_bar);
        progress.setVisibility(View.GONE);
        root.addView(progress);
        FrameLayout body = new FrameLayout(getActivity());
        authorizationArea = new FrameLayout(getActivity());
        body.addView(authorizationArea);
        loadingView = new ProgressBar(getActivity());
        body.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        apply();
        return root;
    }

    private TextView titleButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextSize(24);
        button.setPadding(32, 16, 32, 16);
        button.setOnClickListener(listener);
        return button;
    }

    private void apply() {
        if (authorizationArea == null) return;
        authorizationArea.setVisibility(authorizationShown ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loadingShown ? View.VISIBLE : View.GONE);
        backButton.setVisibility(canGoBack ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCloseCallBack(ICloseCallBack callBack) {
        closeCallBack = callBack;
    }

    @Override
    public void initTitleBar(boolean canGoBack) {
        this.canGoBack = canGoBack;
        apply();
    }

    @Override
    public ViewGroup getAuthorizationViewContainer() {
        return authorizationArea;
    }

    @Override
    public void showAuthorizationView() {
        authorizationShown = true;
        apply();
    }

    @Override
    public void hideAuthorizationView() {
        authorizationShown = false;
        apply();
    }

    @Override
    public void showLoadingView() {
        loadingShown = true;
        apply();
    }

    @Override
    public void hideLoadingView() {
        loadingShown = false;
        apply();
    }

    @Override
    public void onUILoadSuccess() {
        loadingShown = true;
        apply();
    }

    @Override
    public boolean showMessageBox(String title, String message, String ok, String cancel, String code, IMessageBoxCB cb) {
        if (getActivity() == null) return false;
        AlertDialog.Builder box = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, (dialog, which) -> cb.onOK());
        if (cancel != null) box.setNegativeButton(cancel, (dialog, which) -> cb.onCancel());
        box.show();
        return true;
    }
}
