/*
 * Holds the outcome of one API call: a numeric code, an optional message, typed data, an extra
 * addition value and a timeout flag. Only code 200 counts as success, and NetAccess fills these
 * fields from the server reply.
 */
package com.cd.GovermentApp.net;

import java.io.Serializable;

public class Result<T> implements Serializable {

    private static final int SUCCESS_CODE = 200;

    private int errorno;
    private T data;
    private T addition;
    private String msg;
    private boolean timeout;

    public Result() {

    }

    /**
     * Sets the code to 1, not 200, so isSuccess returns false for a result built this way.
     */
    public Result(T data) {
        this(1, data);
    }

    public Result(int code) {
        this.errorno = code;
    }

    public Result(int code, String message) {
        this.errorno = code;
        this.msg = message;
    }

    public Result(int status, T data) {
        this(status, "", data);
    }

    public Result(int code, String message, T data) {
        this.errorno = code;
        this.msg = message;
        this.data = data;
    }

    /**
     * Marks code 0. The timeout flag is set only when the message exactly equals one of
     * NetAccess's two timeout constants.
     */
    public static Result error(String message) {
        Result result = new Result(0, message);
        if (NetAccess.TIME_OUT.equals(message) || NetAccess.CONNECT_TIME_OUT.equals(message)) {
            result.setTimeout(true);
        }
        return result;
    }

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE == errorno;
    }

    /**
     * True only when the code is 200 and data was actually bound, for example a success reply
     * whose "data" field parsed to something non-null.
     */
    public boolean isDataSuccess() {
        return isSuccess() && data != null;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public T getAddition() {
        return addition;
    }

    public void setAddition(T addition) {
        this.addition = addition;
    }

    public static int getSuccessCode() {
        return SUCCESS_CODE;
    }
}
