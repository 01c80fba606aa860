package com.heytap.msp.mobad.api.params;

/**
 * Stand-in for the ad network SDK's reward video request parameters.
 */
public class RewardVideoAdParams {

    public final long fetchTimeout;

    private RewardVideoAdParams(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
