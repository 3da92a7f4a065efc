// Stand-in for the Tencent location search SDK (lbssearch; not served with the members the app
// calls): the answer to a search.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T response);

    void onFailure(int statusCode, String message, Throwable throwable);
}
