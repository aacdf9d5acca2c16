/*
 * Carries one ad request's id and network code, both fixed at construction, plus a status that
 * agents overwrite as the ad is loaded, opened and closed.
 */
package com.norneVio;

/**
 * One ad request of the host app: its id and the network's code for it. The agents set its status,
 * which tells the host app what happened.
 */
public class ADParam {

    public enum Status {NONE, LOAD_SUCCESS, LOAD_FAIL, OPEN_SUCCESS, OPEN_FAIL, CLOSED}

    private final int mId;
    private final String mCode;
    /**
     * Each setter overwrites the status without checking the previous one, so the last call wins:
     * if an open fails before a slow load fails, the param ends as LOAD_FAIL.
     */
    private Status mStatus = Status.NONE;

    public ADParam(int id, String code) {
        mId = id;
        mCode = code;
    }

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatusLoadSuccess() {
        mStatus = Status.LOAD_SUCCESS;
    }

    public void setStatusLoadFail() {
        mStatus = Status.LOAD_FAIL;
    }

    public void setStatusClosed() {
        mStatus = Status.CLOSED;
    }

    public void openSuccess() {
        mStatus = Status.OPEN_SUCCESS;
    }

    public void openFail() {
        mStatus = Status.OPEN_FAIL;
    }
}
