// Stand-in for the Fusion hybrid-stack library (not served): a fragment that shows a Flutter route.
// With no renderer, its view is an empty frame; showing it attaches the engine's plugins to the host
// activity and pushes its route on the Dart side.
package com.gtbluesky.fusion.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import java.util.Map;

public class FusionFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FusionFragmentActivity.showRoute(requireActivity(), getArguments().getString(b_2.ROUTE_NAME),
                routeArgs());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> routeArgs() {
        return (Map<String, Object>) getArguments().getSerializable(b_2.ROUTE_ARGS);
    }
}
