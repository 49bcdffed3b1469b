package com.calnolia.xinchenhezi.bean;

/**
 * The envelope of every backend reply except ApiService.getIp():
 * {"code": int, "msg": String, "data": T}.
 *
 * <p>code 1 means success; 4001 means the token is no longer valid (the callers then clear the
 * session). msg is shown to the user on failure. data has the shape of T; for the
 * ResponseDataBaseBean&lt;String&gt; replies it must be a JSON string (or null), never an object.
 *
 * <p>It is also serialised back with Gson (the callers store a whole login reply as "login_bean"),
 * so the JSON names are the field names.
 */
public class ResponseDataBaseBean<T> {

    /**
     * A reply without "code" reads as 0, which is neither success (1) nor token invalid (4001).
     */
    public int code;
    public String msg;
    /**
     * Gson builds T from the call's declared type argument; parsed without one, an object becomes
     * a map.
     */
    public T data;

    public ResponseDataBaseBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
