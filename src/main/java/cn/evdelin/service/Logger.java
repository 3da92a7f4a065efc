/*
 * Static logging front that forwards each call to the delegate held by one Logger instance, which
 * the constructor fills with a DefaultLoggerDelegate. The holder class is initialized on first
 * access, so the instance is built once, when any log method is first called.
 */
package cn.evdelin.service;

import cn.evdelin.service.manager.IOnLogInterface;

public class Logger {

    public interface LoggerDelegate {
        void debug(String tag, String msg);
        void debugC(int level, String tag, String msg);
        void error(String tag, String msg);
        void error(String tag, String msg, Throwable exception);
        void setListener(IOnLogInterface listener);
    }

    public static void debug(String tag, String msg) {
        SingletonHolder.instance.mDelegate.debug(tag, msg);
    }

    public static void debugC(int level, String tag, String msg) {
        SingletonHolder.instance.mDelegate.debugC(level, tag, msg);
    }

    public static void error(String tag, String msg) {
        SingletonHolder.instance.mDelegate.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable exception) {
        SingletonHolder.instance.mDelegate.error(tag, msg, exception);
    }

    /**
     * Public and not final, so other code can replace it, and each static method reads it per
     * call. The listener can only be attached through this field, because no static method
     * forwards setListener.
     */
    public LoggerDelegate mDelegate;

    private Logger() {
        mDelegate = new DefaultLoggerDelegate();
    }

    public static class SingletonHolder {
        public static final Logger instance = new Logger();
    }
}
