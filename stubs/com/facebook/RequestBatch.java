// Stand-in for the Facebook SDK 3.x RequestBatch (the SDK can't be had here): runs its requests and then
// its callbacks later on the main thread, as the SDK delivers answers.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
    public interface Callback {
        void onBatchCompleted(RequestBatch batch);
    }

    private final Request[] requests;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public RequestBatch(Request... requests) {
        this.requests = requests;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request r : requests)
                    r.run();
                for (Callback c : callbacks)
                    c.onBatchCompleted(RequestBatch.this);
            }
        });
    }
}
