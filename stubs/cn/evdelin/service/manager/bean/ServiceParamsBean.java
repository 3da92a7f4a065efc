// Stand-in for the SIP call SDK core (not served): a session's transport and media options.
package cn.evdelin.service.manager.bean;

/**
 * Only stores each option as set; nothing in this stub reads them back.
 */
public class ServiceParamsBean {
    private boolean openIce;
    private boolean openStun;
    private boolean tcp;
    private String stunService;
    private String codeC;
    private boolean sendLog;
    private boolean uploadLog;
    private String uploadLogUrl;

    public void setOpenIce(boolean openIce) {
        this.openIce = openIce;
    }

    public void setOpenStun(boolean openStun) {
        this.openStun = openStun;
    }

    public void setTcp(boolean tcp) {
        this.tcp = tcp;
    }

    public void setStunService(String stunService) {
        this.stunService = stunService;
    }

    public void setCodeC(String codeC) {
        this.codeC = codeC;
    }

    public void setSendLog(boolean sendLog) {
        this.sendLog = sendLog;
    }

    public void setUploadLog(boolean uploadLog) {
        this.uploadLog = uploadLog;
    }

    public void setUploadLogUrl(String uploadLogUrl) {
        this.uploadLogUrl = uploadLogUrl;
    }
}
