// Stand-in for the face-verify SDK's verification steps (com.veldavan.face.config.ProtocolContent): a face
// step, a document step or both, taken in that order.
package com.veldavan.face.config;

import java.util.ArrayList;
import java.util.List;

public class ProtocolContent {
    public AndroidClientConfig androidClientConfig;
    public AndroidDocConfig docConfig;
    private int current;

    private List<Object> steps() {
        List<Object> steps = new ArrayList<>();
        if (androidClientConfig != null) steps.add(androidClientConfig);
        if (docConfig != null) steps.add(docConfig);
        return steps;
    }

    public boolean hasMultiProtocol() {
        return steps().size() > 1;
    }

    public Object getCurrentProtocol() {
        List<Object> steps = steps();
        return current < steps.size() ? steps.get(current) : null;
    }

    public String getCurrentProtocolName() {
        Object step = getCurrentProtocol();
        return step == null ? null : step.getClass().getSimpleName();
    }

    public boolean hasNextProtocol() {
        return current + 1 < steps().size();
    }

    /** Moves to the next step and returns it, or null after the last. */
    public Object getNextProtocol() {
        if (!hasNextProtocol()) return null;
        current++;
        return getCurrentProtocol();
    }
}
