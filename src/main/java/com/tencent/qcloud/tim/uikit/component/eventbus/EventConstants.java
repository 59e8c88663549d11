/*
 * Integer codes that name event kinds, grouped by their high byte: 0x00 for account, pending-apply
 * and friend-apply events, 0x01 for chat, 0x02 for friends, 0x03 for groups, 0x04 for other UI
 * events such as reloading moments, loading state and screenshots, and 0x05 for the empty-page
 * state and offline notifications. Every value in the class is distinct.
 */
package com.tencent.qcloud.tim.uikit.component.eventbus;

/**
 * 事件常量记录
 */
public class EventConstants {
    /**
     * 帐号相关
     */
    public static final int CODE_ACCOUNT = 0x0001;
    /**
     * Codes are told apart only by their value, so a new code must take an unused number. Reusing
     * one would make two events indistinguishable to whatever compares them.
     */
    public static final int CODE_UPDATE_USERINFO = 0x0002; // 更新用户信息
    /**
     * 待处理未读数
     */
    public static final int CODE_UNREAD_APPLY = 0x0003;
    public static final int CODE_UNREAD_APPLY_FRAG = 0x0004;
    /**
     * 好友申请通过
     */
    public static final int CODE_FRIEND_APPLY_PASSED = 0x0005;
    /**
     * 聊天相关
     */
    public static final int CODE_CHAT = 0x0100;
    public static final int CODE_CLEAR_RECORD = 0x0101;
    public static final int CODE_CLEAR_RECORDS = 0x0102;

    //定时群@消息应答
    public static final int CODE_DING_GROUP_MEMBER = 0x0103;

    //设置当前聊天会话的背景
    public static final int CODE_UPDATE_CHAT_BACKGROUND = 0x0104;

    //设置当前聊天会话的名称
    public static final int CODE_UPDATE_CHAT_NAME = 0x0105;
    /**
     * 好友相关
     */
    public static final int CODE_FRIEND = 0x0200;
    /**
     * 群相关
     */
    public static final int CODE_GROUP = 0x0300;
    /**
     * Group codes follow the 0x0300 base in steps of one, up to 0x0304.
     */
    public static final int CODE_GROUP_INFO = 0x0301;
    public static final int CODE_GROUP_ICON = 0x0302;  // 群组（头像）图标
    public static final int CODE_MEMBER_INFO = 0x0303; //群成员资料
    //添加群成员成功
    public static final int CODE_GROUP_APPLY_PASSED = 0x0304;

    //其它事件
    public static final int CODE_OTHER = 0x0400;
    //取消动态编辑之后返回事件
    public static final int CODE_EDIT_FINISHED = 0x0401;
    //刷新朋友圈动态消息页面
    public static final int CODE_RELOAD_DYNAMIC = 0x0402;
    //刷新朋友圈动态消息页面按红点位置
    public static final int CODE_RELOAD_DYNAMIC_ITEM = 0x0403;

    //开始加载圈子
    public static final int CODE_START_LOADING = 0x0404;

    //结束加载圈子
    public static final int CODE_STOP_LOADING = 0x0405;
    //截屏成功
    public static final int CODE_SCREENSHOT_SUCCESS = 0x0406;

    public static final int CODE_REQUEST_SUCCESS = 0x0407;//View 请求动画


    /**
     * 聊聊空页面标志状态
     */
    public static final int CODE_EMPTY_SHOW_STATE = 0x0501;
    /**
     * 离线前台消息通知事件
     */
    public static final int CODE_OFFLINE_NOTIFICATION = 0x0502;

}
