// Stand-in for the live-class SDK's replay player setup: keeps the domain that the replay room would use.
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {
    public static String customDomain;

    public static class Builder {
        private String customDomain;

        public Builder(Application application) {
        }

        // no replay service is reached, so neither mode changes anything
        public Builder setDevelopMode(boolean developMode) {
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public void build() {
            BJYPlayerSDK.customDomain = customDomain;
        }
    }
}
