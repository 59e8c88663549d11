/*
 * Picks the server environment at run time. A non-empty system property wins over the environment
 * variable, and with neither set the release environment is used.
 */
package com.crossgate.kommon.app;

import i.e.c.d.ServerEnv;

/**
 * Runtime settings. The base URL comes from the system property "suichat.baseUrl", else the
 * environment variable SUICHAT_BASE_URL.
 */
public class KRuntime {

    /**
     * The environment holding the configured URL when one is set, else release.
     */
    public static ServerEnv getEnv() {
        String url = System.getProperty("suichat.baseUrl");
        if (url == null || url.isEmpty()) {
            url = System.getenv("SUICHAT_BASE_URL");
        }
        if (url == null || url.isEmpty()) {
            return ServerEnv.ENV_RELEASE;
        }
        // An empty string counts as unset in both checks. The URL is given to ENV_CUSTOM through
        // setUrl, and setUrl's result is returned.
        return ServerEnv.ENV_CUSTOM.setUrl(url);
    }
}
