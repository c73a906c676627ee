// Stand-in for the Purchase of Google Play In-app Billing v3 (TrivialDrive's helper): the developer payload it was bought with.
package com.example.android.trivialdrivesample.util;

public class Purchase {
    private final String developerPayload;

    Purchase(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
