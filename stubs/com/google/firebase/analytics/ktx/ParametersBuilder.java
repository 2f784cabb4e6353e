/*
 * Stand-in for Firebase Analytics' Kotlin parameters builder (see FirebaseAnalytics here): the
 * bundle of an event's parameters.
 */
package com.google.firebase.analytics.ktx;

import android.os.Bundle;

public final class ParametersBuilder {
    private final Bundle mBundle = new Bundle();

    public Bundle getBundle() {
        return mBundle;
    }
}
