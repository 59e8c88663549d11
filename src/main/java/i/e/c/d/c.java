package i.e.c.d;

/**
 * The server environment; a() is its base URL, empty when it has none of its own.
 */
public enum c {
    ENV_RELEASE,
    /** The environment whose URL KRuntime read from the setting. */
    ENV_CUSTOM;

    private String url = "";

    public String a() {
        return url;
    }

    public c setUrl(String url) {
        this.url = url;
        return this;
    }
}
