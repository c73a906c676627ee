// Stand-in for the IabResult of Google Play In-app Billing v3 (TrivialDrive's helper): a response code and message.
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public String getMessage() {
        return message;
    }
}
