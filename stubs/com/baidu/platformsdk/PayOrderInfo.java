// Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves).
package com.baidu.platformsdk;

public class PayOrderInfo {
    private String cooperatorOrderSerial;
    private long totalPriceCent;
    private String cpUid;

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
    }

    public void setExtInfo(String extInfo) {
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public String getCpUid() {
        return cpUid;
    }
}
