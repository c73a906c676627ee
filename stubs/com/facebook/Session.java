// Stand-in for the Facebook SDK 3.x Session (the SDK can't be had here): only what FacebookImp calls.
// Logging in starts a login screen for result; it signs in only the account a test gives with setTestAccount.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one process-wide active session that moves from CREATED to OPENING, then to OPENED or
 * CLOSED_LOGIN_FAILED, and to CLOSED on logout, calling its registered callbacks at once on each
 * change.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static final int LOGIN_REQUEST = 64206;
    private static Session active;
    private static JSONObject account;

    private final Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String token;
    JSONObject user;

    // Test hook: the account the login screen signs in (null: nobody)
    public static void setTestAccount(String id, String name) {
        account = id == null ? null : new JSONObject(Map.of("id", id, "name", name));
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    /**
     * allowLoginUI is ignored and the session is always opened for publishing with the login
     * screen shown, unlike the SDK, which opens this overload for read and without login UI only
     * from a cached token.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        OpenRequest request = new OpenRequest(activity);
        request.setPermissions(permissions);
        request.setCallback(callback);
        Session session = new Builder(activity).build();
        setActiveSession(session);
        session.openForPublish(request);
        return session;
    }

    public void openForPublish(OpenRequest request) {
        if (request.callback != null)
            callbacks.add(request.callback);
        state = SessionState.OPENING;
        request.activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions)), LOGIN_REQUEST);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST || state != SessionState.OPENING)
            return false;
        if (resultCode == Activity.RESULT_OK && account != null) {
            user = account;
            // The token is built from the account id, not issued by a server.
            token = "token-" + account.optString("id");
            change(SessionState.OPENED, null);
        } else {
            change(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in cancelled"));
        }
        return true;
    }

    // Closing a closed session changes nothing and tells no callback
    public void closeAndClearTokenInformation() {
        if (isClosed())
            return;
        token = null;
        user = null;
        change(SessionState.CLOSED, null);
    }

    private void change(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback c : new ArrayList<StatusCallback>(callbacks))
            c.call(this, newState, exception);
    }

    void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return token;
    }

    public static class OpenRequest {
        final Activity activity;
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        // There is one login screen here, with or without single sign-on
        public void setLoginBehavior(SessionLoginBehavior behavior) {
        }

        public void setCallback(StatusCallback callback) {
            this.callback = callback;
        }

        public void setPermissions(List<String> permissions) {
            this.permissions = permissions;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }
}
