/*
 * Wraps a list of CodecPriority entries so it can be passed around as one event object.
 */
package cn.evdelin.service.manager.bean;

import cn.evdelin.service.CodecPriority;

import java.util.ArrayList;

public class CodecPriorityEvent {
    private ArrayList<CodecPriority> codecPriorities;

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this event.
     */
    public ArrayList<CodecPriority> getCodecPriorities() {
        return codecPriorities;
    }

    public void setCodecPriorities(ArrayList<CodecPriority> codecPriorities) {
        this.codecPriorities = codecPriorities;
    }

    public CodecPriorityEvent(ArrayList<CodecPriority> codecPriorities) {
        this.codecPriorities = codecPriorities;
    }

    public CodecPriorityEvent() {
    }
}
