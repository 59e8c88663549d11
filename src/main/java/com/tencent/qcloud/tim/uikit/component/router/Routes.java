/*
 * Lists the ARouter destinations as constants, each carrying a title, the route path used by
 * RouteDistributor, and a type.
 */
package com.tencent.qcloud.tim.uikit.component.router;

public enum Routes {
    MAIN("main", "/app/main"),
    LOGIN("login", "/app/login"),
    CHAT("chat", "/app/chat"),
    SEARCH("search", "/app/search"),
    FILE("file", "/app/file"),
    SEARCH_CONTACT("search_contact", "/app/contact_search");
    
    public String path;
    public String title;
    public int type;

    /**
     * Every constant uses this two-argument form, so type is 0 for all of them.
     */
    private Routes(String title, String path) {
        this(title, path, 0);
    }

    private Routes(String title, String path, int type) {
        this.title = title;
        this.path = path;
        this.type = type;
    }
}
