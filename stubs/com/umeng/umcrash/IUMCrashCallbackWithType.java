// Stand-in for Umeng APM's crash callback that is told the crash type (the served apm 1.8.0 has
// only an untyped callback, so UMCrash stands here too): the callback and its crash types.
package com.umeng.umcrash;

public interface IUMCrashCallbackWithType {

    enum CrashType {
        CRASH_TYPE_NATIVE, CRASH_TYPE_JAVA, CRASH_TYPE_ANR, CRASH_TYPE_BLOCK, CRASH_TYPE_CUSTOM_LOG
    }

    /** Extra text for the report of a crash of the given type. */
    String onCallback(CrashType type);
}
