// Stand-in for the Facebook SDK 3.x Response (the SDK can't be had here): the error of an answer, if any.
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
