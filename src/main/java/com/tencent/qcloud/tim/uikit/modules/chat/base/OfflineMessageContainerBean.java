/*
 * Wraps one OfflineMessageBean under the key entity.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

/**
 * The offline push extension: the JSON of this object, {"entity": {...}}.
 */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
