/*
 * Names the server environments; each constant keeps one mutable base URL, and setUrl replaces it
 * for the whole app.
 */
package i.e.c.d;

/**
 * The server environment; getUrl() is its base URL, empty when it has none of its own.
 */
public enum ServerEnv {
    ENV_RELEASE,
    /** The environment whose URL KRuntime read from the setting. */
    ENV_CUSTOM;

    private String url = "";

    public String getUrl() {
        return url;
    }

    public ServerEnv setUrl(String url) {
        this.url = url;
        return this;
    }
}
