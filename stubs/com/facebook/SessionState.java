// Stand-in for the Facebook SDK 3.x SessionState (the SDK can't be had here): the states the Session stand-in goes through.
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
