/*
 * Collects subscriptions and unsubscribes them all in onDestroy; null is ignored.
 */
package com.sysaren.linkme.lib.widget.activity;

import android.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/** A Fragment whose subscriptions end in onDestroy. */
public class BaseRxFragment extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void subscribe(Subscription s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    @Override
    public void onDestroy() {
        // After this, the CompositeSubscription unsubscribes anything added to it at once.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
