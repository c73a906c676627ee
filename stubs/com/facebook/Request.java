// Stand-in for the Facebook SDK 3.x Request (the SDK can't be had here): the "me" request FacebookImp makes.
// It answers with the account the session signed in with, or an error when the session is not open.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    void run() {
        // Answers from the session's user without a network call, unlike the SDK.
        if (session.user == null)
            callback.onCompleted(null, new Response(new FacebookRequestError(
                    FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "The session is not open")));
        else
            callback.onCompleted(GraphObject.Factory.create(session.user, GraphUser.class), new Response(null));
    }
}
