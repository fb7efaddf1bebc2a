package com.priralio.system.control.listener;

/**
 * Lifecycle hooks an activity forwards to a helper, plus a statistics call that records a named
 * click.
 */
public interface LifeCycleCallback {
    void onCreate();

    void onResume();

    void onRestart();

    void onStart();

    void onPause();

    void onStop();

    void onDestory();

    void statistics(String clickName);
}
