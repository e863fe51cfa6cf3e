package com.evdanix.qbank.net;

/**
 * A question-bank server answer: status 1 success, 2 success with nothing to show, 0 failure;
 * code is the server's code (552 no permission, 550 outside the valid period), data the payload.
 */
public class ApiResponse<T> {

    private int status;
    private int code;
    private T data;

    public ApiResponse(int status, int code, T data) {
        this.status = status;
        this.code = code;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
