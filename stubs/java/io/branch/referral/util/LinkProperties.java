/*
 * Stand-in for the Branch link service's LinkProperties (io.branch.referral.util), written for this
 * project because the real service needs Branch's servers.
 */
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a share link is shared (channel, feature) and its control parameters ("$desktop_url", ...).
 * All of them are written into the link.
 */
public final class LinkProperties {

    private String channel;
    private String feature;
    private final Map<String, String> controlParameters = new LinkedHashMap<>();

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParameters.put(key, value);
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }

    public Map<String, String> getControlParams() {
        return controlParameters;
    }
}
