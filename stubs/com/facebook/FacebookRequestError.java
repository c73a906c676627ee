// Stand-in for the Facebook SDK 3.x FacebookRequestError (the SDK can't be had here): only what FacebookImp calls.
package com.facebook;

public class FacebookRequestError {
    public enum Category {
        AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, PERMISSION, SERVER, THROTTLING, BAD_REQUEST, CLIENT
    }

    private final Category category;
    private final String errorMessage;

    FacebookRequestError(Category category, String errorMessage) {
        this.category = category;
        this.errorMessage = errorMessage;
    }

    public Category getCategory() {
        return category;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    // The stand-in has no message resources: the app itself tells the user, with no action message
    public boolean shouldNotifyUser() {
        return true;
    }

    public int getUserActionMessageId() {
        return 0;
    }

    @Override
    public String toString() {
        return category + ": " + errorMessage;
    }
}
