package com.crossgate.kommon.app;

import i.e.c.d.c;

/**
 * Runtime settings. The base URL comes from the system property "suichat.baseUrl", else the
 * environment variable SUICHAT_BASE_URL.
 */
public class KRuntime {

    /**
     * The environment holding the configured URL when one is set, else release.
     */
    public static c c() {
        String url = System.getProperty("suichat.baseUrl");
        if (url == null || url.isEmpty()) {
            url = System.getenv("SUICHAT_BASE_URL");
        }
        if (url == null || url.isEmpty()) {
            return c.ENV_RELEASE;
        }
        return c.ENV_CUSTOM.setUrl(url);
    }
}
