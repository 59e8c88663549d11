/*
 * Public fields only; money stays text and is not parsed here.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * A preset recharge amount: name is what the grid shows, money the amount it stands for.
 */
public class RechargeAmountData {
    public int id;
    public String name;
    public String money;
}
