/*
 * Both states are strings, so compare them with equals against "1", "5" and so on.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * A red packet's state as ChatFragment reads it: state for ordinary packets (1 can be opened,
 * 3 finished, 4 expired), zsState for exclusive ones (5 can be opened, 2 finished).
 */
public class RedPackState {
    public String state;
    public String zsState;
}
