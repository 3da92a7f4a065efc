/*
 * Hands request results back on the thread of a given Handler. Each post wraps the request and its
 * result in a DeliveryRunnable and posts it through the handler. The runnable then calls the
 * success or error listener, the finish listener and an optional follow-up callback. Errors are
 * wrapped in a ResponseHolder first. postResponse and postResponseWithCallback set the request's
 * responseDelivered flag, but postError does not.
 */
package app.oauth;

import android.os.Handler;

import java.util.concurrent.Executor;

import rich.CallbackRequest;
import rich.Request2;
import rich.RequestError;
import rich.ResponseHolder;

public class ExecutorDelivery implements ResponseDelivery {
    public final Executor executor;

    public ExecutorDelivery(final Handler handler) {
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Every delivery goes through handler.post, so listeners run on the handler's
                // looper thread rather than the poster's thread.
                handler.post(command);
            }
        };
    }

    public void postError(final Request2 request, RequestError error) {
        request.addMarker("post-error");
        final ResponseHolder errorResponse = new ResponseHolder(error);
        this.executor.execute(new DeliveryRunnable(request, errorResponse, (Runnable)null));
    }

    public void postResponse(final Request2 request, final ResponseHolder response) {
        this.postResponseWithCallback(request, response, (Runnable)null);
    }

    public void postResponseWithCallback(Request2 request, ResponseHolder response, Runnable runnable) {
        request.responseDelivered = true;
        this.executor.execute(new DeliveryRunnable(request, response, runnable));
    }

    public class DeliveryRunnable implements Runnable {
        public final Request2 request;
        public final ResponseHolder response;
        public final Runnable callback;

        public DeliveryRunnable(Request2 request, ResponseHolder response, Runnable callback) {
            this.request = request;
            this.response = response;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A canceled request gets no success or error call and no follow-up callback. Only the
            // finish listener runs, and onFinished is called only when such a listener exists.
            if (this.request.canceled) {
                RequestFinishedListener finishListener = this.request.finishListener;
                if (finishListener != null) {
                    finishListener.onRequestFinished(this.request);
                    this.request.onFinished();
                }

            } else {
                if (this.response.error == null) {
                    Object result = this.response.data;
                    // The request is cast to CallbackRequest, so a successful response must only
                    // be posted for CallbackRequest instances. If the listener is null, the result
                    // is dropped.
                    CallbackRequest callbackRequest = (CallbackRequest)this.request;
                    if (callbackRequest.listener != null) {
                        callbackRequest.listener.onSuccess(result);
                    }
                } else {
                    if (this.request.errorListener != null) {
                        this.request.errorListener.onError(this.response.error);
                    }
                }

                // An intermediate response leaves the request open, so a later final response can
                // still run the finish listener and onFinished.
                if (this.response.intermediate) {
                    this.request.addMarker("intermediate-response");
                } else {
                    RequestFinishedListener finishListener = this.request.finishListener;
                    if (finishListener != null) {
                        finishListener.onRequestFinished(this.request);
                        this.request.onFinished();
                    }
                }

                // The callback runs after the listeners, for both intermediate and final
                // responses.
                if (this.callback != null) {
                    this.callback.run();
                }

            }
        }
    }
}
