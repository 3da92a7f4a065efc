// Stand-in for the SIP call SDK core (not served): the account and server a session signs in with.
package cn.evdelin.service.manager.bean;

public class InitParamsBean {
    private String serverIp;
    private int serverPort;
    private String domain;
    private String sipId;
    private String passWord;
    private ServiceParamsBean serviceParams;

    public void setServerIpV(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPortV(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setServiceParams(ServiceParamsBean serviceParams) {
        this.serviceParams = serviceParams;
    }

    /** Whether an account can sign in with these: a server address and port, a domain, an id and a password. */
    public boolean complete() {
        return notEmpty(serverIp) && serverPort > 0 && serverPort < 65536 && notEmpty(domain)
                && notEmpty(sipId) && notEmpty(passWord);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
