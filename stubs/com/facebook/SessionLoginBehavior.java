// Stand-in for the Facebook SDK 3.x SessionLoginBehavior (the SDK can't be had here): the value FacebookImp uses.
package com.facebook;

public enum SessionLoginBehavior {
    SUPPRESS_SSO
}
