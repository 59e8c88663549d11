/*
 * Holds one process-wide settings object, created eagerly when the class loads and reached through
 * getConfigs().getGeneralConfig(). Callers read or set two plain strings on it, the user's
 * nickname and avatar address. Both stay null until something sets them.
 */
package com.tencent.qcloud.tim.uikit.config;

/**
 * The kit's settings. The general config holds the signed-in user's nickname and avatar, which
 * TUIKit fills after an IM login.
 */
public class TUIKitConfigs {

    private static final TUIKitConfigs sConfigs = new TUIKitConfigs();

    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIKitConfigs getConfigs() {
        return sConfigs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        private String userNickname;
        private String userFaceUrl;

        public String getUserNickname() {
            return userNickname;
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }

        public String getUserFaceUrl() {
            return userFaceUrl;
        }

        public void setUserFaceUrl(String userFaceUrl) {
            this.userFaceUrl = userFaceUrl;
        }
    }
}
