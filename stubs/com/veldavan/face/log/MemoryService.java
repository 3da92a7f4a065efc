// Stand-in for the face-verify SDK's trace of exit codes (com.veldavan.face.log.MemoryService): keeps
// the codes triggered since init, in order.
package com.veldavan.face.log;

import java.util.ArrayList;
import java.util.List;

public final class MemoryService {
    private static final MemoryService INSTANCE = new MemoryService();
    private final List<String> codes = new ArrayList<>();

    public static MemoryService getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        codes.clear();
    }

    public synchronized void trigger(String code) {
        codes.add(code);
    }
}
