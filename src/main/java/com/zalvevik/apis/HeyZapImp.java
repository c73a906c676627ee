/*
 * Keeps the launcher activity handed to its constructor in a package-visible field.
 */
package com.zalvevik.apis;

import com.zalvevik.ballhunt.AndroidLauncher;

public class HeyZapImp {

    public HeyZapImp(AndroidLauncher act){
        base = act;
    }
    AndroidLauncher base;
}
