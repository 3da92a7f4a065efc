// Stand-in for the CMB one-net pay SDK (cmbapi, not served): receives the bank's answer.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
