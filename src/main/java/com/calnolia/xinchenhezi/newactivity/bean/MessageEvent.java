package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * EventBus event with a code and a payload; VideoFragment2 resumes/pauses on code 1.
 */
public class MessageEvent<T> {

    public int code;
    public T data;

    /**
     * code picks the action. data may be null and is not checked.
     */
    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
