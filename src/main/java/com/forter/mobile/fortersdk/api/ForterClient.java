/*
 * Holds the state the library shares across the process in one eagerly created instance. init
 * stores the local configuration and setCurrentRTConfiguration stores the remote settings. The two
 * are set separately and with no synchronization.
 */
package com.forter.mobile.fortersdk.api;

import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import unnamed.RemoteConfig;

/**
 * The client's state: the configuration it was started with and the current remote configuration.
 */
public final class ForterClient {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ForterClient INSTANCE = new ForterClient();

    private ForterSDKConfiguration configuration;
    private RemoteConfig currentRTConfiguration;

    private ForterClient() {
    }

    public static ForterClient getInstance() {
        return INSTANCE;
    }

    public void init(ForterSDKConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The client counts as started only after init gets a non-null configuration; init(null), as
     * the tests use it, makes it unstarted again.
     */
    public boolean hasValidState() {
        return configuration != null;
    }

    public RemoteConfig getCurrentRTConfiguration() {
        return currentRTConfiguration;
    }

    public void setCurrentRTConfiguration(RemoteConfig remoteConfig) {
        currentRTConfiguration = remoteConfig;
    }
}
