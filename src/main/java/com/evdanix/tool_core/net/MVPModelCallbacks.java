package com.evdanix.tool_core.net;

/** Answer of a model request to its presenter or view. */
public interface MVPModelCallbacks<T> {
    void onSuccess(T result);

    /** The server answered with a state other than success. */
    void onException(BaseModel<?> model);

    /** The request failed (no network, bad answer). */
    void onError(Throwable throwable);
}
