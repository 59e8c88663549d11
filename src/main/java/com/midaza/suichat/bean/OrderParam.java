/*
 * A one-field carrier for the verification code; PayDialog fills it with the trimmed input, on
 * cancel too.
 */
package com.midaza.suichat.bean;

/**
 * What the pay dialog hands back: the SMS verification code the user typed.
 */
public class OrderParam {
    private String vcode;

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
