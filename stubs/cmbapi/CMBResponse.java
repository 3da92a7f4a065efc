// Stand-in for the CMB one-net pay SDK (cmbapi, not served): the bank's answer, 0 paid.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;
}
