package com.zalvevik.ballhunt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Host stand-in: libGDX asks EGL whether GL ES 2.0 is there, and the JVM has no EGL
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    /**
     * Always true, so AndroidGraphics gets past its GL ES 2.0 check under Robolectric.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
