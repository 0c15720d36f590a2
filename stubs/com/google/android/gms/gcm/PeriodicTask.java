/* Stand-in for Google Play services' GCM PeriodicTask: a task tag, the GcmTaskService that runs it and its period
 * in seconds, for GcmNetworkManager.schedule. */
package com.google.android.gms.gcm;

public class PeriodicTask {

    final Class<? extends GcmTaskService> service;
    final String tag;
    final long periodSeconds;

    private PeriodicTask(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.periodSeconds = builder.periodSeconds;
    }

    public static class Builder {

        private Class<? extends GcmTaskService> service;
        private String tag;
        private long periodSeconds;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long seconds) {
            this.periodSeconds = seconds;
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
