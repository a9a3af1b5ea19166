/*
 * Plain bean for a payment result's response code and description, set through its setters, with
 * no logic.
 */
package com.torrizo.app.loansdklib.mode;

/**
 * ChinaPay's payment result.
 */
public class Result {

    private String respCode;
    private String respDesc;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
