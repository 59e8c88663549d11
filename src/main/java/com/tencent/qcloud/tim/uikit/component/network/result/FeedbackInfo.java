/*
 * Holds one help entry parsed from a reply; both fields are read-only and keep their
 * transliterated names.
 */
package com.tencent.qcloud.tim.uikit.component.network.result;

/**
 * One help entry: the question (bangzhu) and its answer (fankui).
 */
public class FeedbackInfo {
    private String bangzhu;
    private String fankui;

    public String getBangzhu() {
        return bangzhu;
    }

    public String getFankui() {
        return fankui;
    }
}
