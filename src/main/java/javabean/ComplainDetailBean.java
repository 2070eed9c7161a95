package javabean;

/**
 * A complaint or one of its replies; proof is the joined list of image names; isCom marks a
 * reply that came from the server.
 */
public class ComplainDetailBean {
    private String recordtime;
    private String appealusername;
    private String tousername;
    private String message;
    private String proof;
    /**
     * Accessed through isCom and setIsCom. It is false unless set, so a reply made locally counts
     * as not from the server.
     */
    private boolean isCom;

    public String getRecordtime() { return recordtime; }
    public void setRecordtime(String recordtime) { this.recordtime = recordtime; }
    public String getAppealusername() { return appealusername; }
    public String getTousername() { return tousername; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getProof() { return proof; }
    public void setProof(String proof) { this.proof = proof; }
    public boolean isCom() { return isCom; }
    public void setIsCom(boolean isCom) { this.isCom = isCom; }
}
