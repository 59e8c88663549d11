/*
 * Immutable id and name pair for one bill-type filter option; both fields are final and set only
 * by the constructor.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * A bill type of the filter; id 0 stands for all types.
 */
public class BillTypeData {
    private final int id;
    private final String name;

    public BillTypeData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
