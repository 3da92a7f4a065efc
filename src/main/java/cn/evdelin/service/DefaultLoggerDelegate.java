/*
 * Formats each log call as "tag:msg", with a null tag or message replaced by an empty string, and
 * forwards the text to the IOnLogInterface listener given to setListener. With no listener set,
 * every call is dropped and nothing is written anywhere. debug appends the calling thread's name
 * and debugC passes the caller's level through. Both error variants send Log.DEBUG with the third
 * onLog argument set to true. The fourth onLog argument is true only on the debugC path.
 */
package cn.evdelin.service;

import android.util.Log;

import cn.evdelin.service.manager.IOnLogInterface;

import org.jetbrains.annotations.Nullable;

public class DefaultLoggerDelegate implements Logger.LoggerDelegate {

    /**
     * Stays null until setListener runs; each method checks it before use, so logging before that
     * does nothing.
     */
    private IOnLogInterface mListener;
    @Override
    public void debug(String tag, String msg) {
        tag = tag == null ? "" : tag;
        msg = msg == null ? "" : msg;
        StringBuilder msgBuilder = new StringBuilder(tag);
        msgBuilder.append(":").append(msg);

        if (mListener != null){
            String threadName = Thread.currentThread().getName();
            // Example: tag "Net", msg "up" on thread "main" yields "Net:up_threadName=main".
            mListener.onLog(Log.DEBUG , msgBuilder.toString().concat("_threadName=" + threadName), false, false);
        }

    }

    @Override
    public void debugC(int level, @Nullable String tag, @Nullable String msg) {
        tag = tag == null ? "" : tag;
        msg = msg == null ? "" : msg;
        StringBuilder msgBuilder = new StringBuilder(tag);
        msgBuilder.append(":").append(msg);

        if (mListener != null){
            // Only this path forwards the caller's level unchanged instead of Log.DEBUG.
            mListener.onLog(level , msgBuilder.toString(), false, true);
        }
    }

    @Override
    public void error(String tag, String msg) {
        tag = tag == null ? "" : tag;
        msg = msg == null ? "" : msg;
        StringBuilder msgBuilder = new StringBuilder(tag);
        msgBuilder.append(":").append(msg);

        // Errors are reported at debug level; the error flag marks them
        if (mListener != null){
            mListener.onLog(Log.DEBUG , msgBuilder.toString(), true, false);
        }
    }

    @Override
    public void setListener(IOnLogInterface listener) {
        mListener = listener;
    }

    @Override
    public void error(String tag, String msg, Throwable exception) {
        tag = tag == null ? "" : tag;
        msg = msg == null ? "" : msg;
        StringBuilder msgBuilder = new StringBuilder(tag);
        msgBuilder.append(":").append(msg);

        // Used only when no throwable is given; a throwable whose getMessage is null adds nothing.
        String exceptionStr = "exception = null";
        if (exception != null) {
            exceptionStr = exception.getMessage();
            if (exceptionStr == null) {
                exceptionStr = "";
            }
        }
        // No separator is inserted, so tag "A", msg "fail" and exception message "boom" yields
        // "A:failboom".
        msgBuilder.append(exceptionStr);

        // Errors are reported at debug level; the error flag marks them
        if (mListener != null){
            mListener.onLog(Log.DEBUG , msgBuilder.toString(), true, false);
        }
    }
}
