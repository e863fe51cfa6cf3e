package com.evdanix.ssx.robot_chat;

/** The answer of the robot/unlock APIs: code 200 carries data. */
public class BaseModel<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
