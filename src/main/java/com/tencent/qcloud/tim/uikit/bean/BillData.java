/*
 * Plain public-field bill record; money and createdate stay strings, so callers format or parse
 * them themselves.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

/**
 * One line of the income and expenditure bill. payType 1 is money out, 2 money in; leixing is the
 * bill type id of /appshourumingxi/mingXiTypeList and leixingname its name; duifangnicheng is the
 * other party of a transfer. createdate reads "yyyy-MM-dd HH:mm:ss".
 */
public class BillData implements Serializable {
    public int id;
    public int leixing;
    public String leixingname;
    public int payType;
    public String money;
    public String duifangnicheng;
    /**
     * createdate must be parsed with the pattern above before lines can be sorted or grouped by
     * date.
     */
    public String createdate;
}
