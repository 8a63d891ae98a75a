/*
 * Base for SDK outcome objects that hold a state (success, fail or cancel) and a message. The
 * self-type parameter lets each setter return the concrete subclass, so calls chain, as in
 * result.setFail().setErrorMsg(msg).
 */
package com.talvavia.rhsdk.entity;

/**
 * 结果基类：成功、失败或取消，以及说明
 */
@SuppressWarnings("unchecked")
public class BaseResult<T extends BaseResult<T>> {
    public static final int STATE_SECCUSS = 0;
    public static final int STATE_FAIL = 1;
    public static final int STATE_CANCEL = 2;
    /**
     * A new result reads as failed with an empty message until a setter changes it.
     */
    private int state = STATE_FAIL;
    private String errorMsg = "";

    public T setSeccuss() {
        state = STATE_SECCUSS;
        return (T) this;
    }

    public T setFail() {
        state = STATE_FAIL;
        return (T) this;
    }

    /** 用户取消 */
    public T setCancel() {
        state = STATE_CANCEL;
        return (T) this;
    }

    public T setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return (T) this;
    }

    public boolean isSeccuss() {
        return state == STATE_SECCUSS;
    }

    public int getState() {
        return state;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
