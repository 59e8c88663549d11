/*
 * Plain public fields with no getters; Serializable, so a card can be passed as an Intent extra.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

/**
 * A bound bank card: the bank's name and the card number's last four digits (housiwei).
 */
public class BankCard implements Serializable {
    public int id;
    public String bankName;
    public String housiwei;
}
