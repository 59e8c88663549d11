/*
 * Holds one skin entry as public fields, with no logic.
 */
package com.tencent.qcloud.tim.uikit.component.network.result;

/**
 * One skin of /appskin/list: its id for /appskin/updateSkin, its colour and its name.
 */
public class SkinData {
    public int id;
    public String color;
    public String name;
}
