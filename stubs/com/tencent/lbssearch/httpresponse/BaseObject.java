// Stand-in for the Tencent location search SDK (lbssearch; not served): a search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
