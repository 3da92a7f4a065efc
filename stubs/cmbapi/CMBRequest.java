// Stand-in for the CMB one-net pay SDK (cmbapi, not served): one pay request.
package cmbapi;

public class CMBRequest {
    public String requestData;
    public String CMBH5Url;
    public String CMBJumpAppUrl;
    public String method;
}
