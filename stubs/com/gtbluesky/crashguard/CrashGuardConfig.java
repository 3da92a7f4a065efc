// Stand-in for Fusion's crash guard (not served): one rule, read from JSON, for an exception that is
// caught instead of crashing the app. Each field that is set must match.
package com.gtbluesky.crashguard;

public class CrashGuardConfig {
    /** The exception's class name, exactly. */
    public String exceptionClassName;
    /** Text that the exception's message contains. */
    public String exceptionMsg;
    /** Text that the stack trace contains. */
    public String crashStack;

    public boolean matches(Throwable e, String stackTrace) {
        String message = e.getMessage() == null ? "" : e.getMessage();
        return (exceptionClassName == null || exceptionClassName.equals(e.getClass().getName()))
                && (exceptionMsg == null || message.contains(exceptionMsg))
                && (crashStack == null || stackTrace.contains(crashStack));
    }
}
