package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.recordError (URL.RECORDERROR): an ad SDK error, as text.
 */
public class RecordErrorEntity {

    /**
     * Free text. The whole SDK error goes in one string, with no length limit applied here.
     */
    public String errorStr;

    public RecordErrorEntity() {
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }
}
