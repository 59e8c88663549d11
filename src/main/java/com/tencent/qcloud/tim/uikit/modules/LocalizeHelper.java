/*
 * Converts contact, friend, group and group-member records, both the app's own beans and Tencent
 * IM SDK objects, into ContactItemBean, and fills a GroupInfo from a group lookup result. SDK
 * objects carry the app's own ids and states in custom-info maps of byte arrays. Before each read,
 * printCustomInfo logs the whole map at debug level, and extractLocalInfo then turns one entry
 * into a string. Every converter returns a new bean built by chained setters, except the
 * two-argument convertTIMGroupInfo, which mutates the GroupInfo passed in. The class keeps no
 * state beyond its constant keys.
 */
package com.tencent.qcloud.tim.uikit.modules;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.bean.GroupInviteMemberData;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>本地对象的转换</p>
 */
public class LocalizeHelper {
    /**
     * Log tag used by every warning and debug line in this class.
     */
    private static final String TAG = "ContactConvertHelper";

    /** 自定义属性键值[用户编号] */
    private static final String CUSTOM_KEY_USERCODE = "usercode";
    /** 自定义属性键值[用户ID] */
    private static final String CUSTOM_KEY_USERID = "userid";
    /** 自定义属性键值[群编号] */
    private static final String CUSTOM_KEY_GROUP_CODE = "quncode";
    /** 自定义属性键值[聊天背景] */
    private static final String CUSTOM_KEY_CHAT_BACKGROUND = "chat";
    /** 自定义属性键值[群二维码] */
    private static final String CUSTOM_KEY_GROUP_QRCODE = "qunerweima";
    /** 自定义属性键值[群ID] */
    private static final String CUSTOM_KEY_GROUP_ID = "qunid";
    /** 自定义属性键值[群管理状态] */
    private static final String CUSTOM_KEY_MANAGE_STATE = "guanlistate";
    /** 自定义属性键值[免打扰] */
    private static final String CUSTOM_KEY_DISTURB_STATE = "mianda";
    /** 自定义属性键值[屏蔽帐号] */
    private static final String CUSTOM_KEY_BLOCK_ACCOUNT= "pingbistate";
    /** 自定义属性键值[是否需要确认] */
    private static final String CUSTOM_KEY_NEED_CONFIRM= "yaoqingstate";
    /** 自定义属性键值[全员禁言] / 用户禁言 */
    private static final String CUSTOM_KEY_MUTE_ALL= "jinyan";
    /** 自定义属性键值[是否开启群成员保护（隐藏好友）] */
    private static final String CUSTOM_KEY_HIDE_ACCOUNT= "tianjiahaoyou";
    /** 自定义属性键值[个人二维码] */
    private static final String CUSTOM_KEY_QRCODE = "erweima";
    /** 自定义属性键值[手机号] */
    private static final String CUSTOM_KEY_PHONE = "phone";
    /** 自定义属性键值[全体禁言] */
    private static final String CUSTOM_KEY_ALL_MUTE = "jinyanstate";
    /** 自定义属性键值[修改群头像权限] */
    private static final String CUSTOM_KEY_AUTHORITY_AVATAR = "allowuserquntouxiang";
    /** 自定义属性键值[修改群名称权限] */
    private static final String CUSTOM_KEY_AUTHORITY_NAME = "allowuserqunming";
    /** 自定义属性键值[发布群公告权限] */
    private static final String CUSTOM_KEY_AUTHORITY_NOTICE = "allowuserqungonggao";
    /** 自定义属性键值[是否开启群成员白名单] */
    private static final String CUSTOM_KEY_AUTHORITY_WHITELIST = "isbaimingdan";
    private static final String CUSTOM_KEY_AUTHORITY_SUMMARY = "";

    /**
     * Built with the no-argument constructor, so unlike the other converters the bean gets no IM
     * user id. The applicant is known only by local id and code, plus the code of the group
     * applied to.
     */
    public static ContactItemBean convertApplyData(@NonNull ApplyData applyData) {
        return new ContactItemBean()
                .setNickname(applyData.getUserName())
                .setAvatarurl(applyData.getUserAvatar())
                .setLocalId(applyData.getUserId())
                .setLocalCode(applyData.getUserCode())
                .setGroupTXCode(applyData.getGroupTxCode());
    }

    /**
     * The IM code keys the bean, and the local id is turned into a string by concatenation. islook
     * maps to setLookMe and lookstate maps to setLookHim.
     */
    public static ContactItemBean convertFriendInfo(@NonNull LocalUserInfo localUserInfo) {
        ContactItemBean bean = new ContactItemBean(localUserInfo.txCode);
        bean.setNickname(localUserInfo.nickname)
                .setAvatarurl(localUserInfo.avatarUrl)
                .setSignature(localUserInfo.signature)
                .setLocalId(localUserInfo.id + "")
                .setLocalCode(localUserInfo.userCode)
                .setRemark(localUserInfo.remark)
                .setLookMe(localUserInfo.islook)
                .setLookHim(localUserInfo.lookstate)
                .setFriend(localUserInfo.isFriend);
        return bean;
    }

    /**
     * Marks the bean as a group and stores the group notice in the signature field, the same field
     * the user converters fill with a personal signature.
     */
    public static ContactItemBean convertGroupInfo(@NonNull LocalGroupInfo localGroupInfo) {
        ContactItemBean bean = new ContactItemBean(localGroupInfo.txGroupCode);
        bean.setNickname(localGroupInfo.groupName)
                .setAvatarurl(localGroupInfo.groupPic)
                .setSignature(localGroupInfo.notice)
                .setLocalId(localGroupInfo.localId)
                .setLocalCode(localGroupInfo.groupCode)
                .setGroup(true);
        return bean;
    }

    /**
     * Copies only identity, avatar and nickname; String.valueOf turns the user id into the string
     * form the bean stores.
     */
    public static ContactItemBean convertInviteMemberData (GroupInviteMemberData memberData) {
        ContactItemBean bean = new ContactItemBean(memberData.txCode);
        bean.setLocalId(String.valueOf(memberData.userId))
                .setLocalCode(memberData.userCode)
                .setAvatarurl(memberData.faceUrl)
                .setNickname(memberData.nickname);
        return bean;
    }

    /**
     * 本地获取的群成员信息转换
     * @param memberInfo 本地群成员信息
     * @return 联系人信息
     */
    public static ContactItemBean convertLocalMemberInfo(@NonNull LocalMemberInfo memberInfo) {
        // The group name card fills both the name card and the nickname, and the bean is marked as
        // not a group.
        ContactItemBean bean = new ContactItemBean(memberInfo.txCode);
        bean.setAvatarurl(memberInfo.avatar)
                .setNameCard(memberInfo.nameCard)
                .setNickname(memberInfo.nameCard)
                .setGroupTXCode(memberInfo.groupTXCode)
                .setMemberType(memberInfo.getMemberRole())
                .setLocalId(memberInfo.userId)
                .setLocalCode(memberInfo.useCode)
                .setGroup(false);
        return bean;
    }

    /**
     * 本地获取的群成员信息转换
     * @param memberInfo 本地群成员信息
     * @return 联系人信息
     */
    public static ContactItemBean convertLocalMemberInfoWithStates(@NonNull LocalMemberInfo memberInfo) {
        // Same mapping as convertLocalMemberInfo, plus receive state, mute state and the member's
        // local group id.
        ContactItemBean bean = new ContactItemBean(memberInfo.txCode);
        bean.setAvatarurl(memberInfo.avatar)
                .setNameCard(memberInfo.nameCard)
                .setNickname(memberInfo.nameCard)
                .setGroupTXCode(memberInfo.groupTXCode)
                .setMemberType(memberInfo.getMemberRole())
                .setLocalId(memberInfo.userId)
                .setLocalCode(memberInfo.useCode)
                .setReceiveState(memberInfo.receiveState)
                .setMuteState(memberInfo.muteState)
                .setGroupId(memberInfo.groupId)
                .setGroup(false);
        return bean;
    }

    /**
     * 腾讯返回的群成员信息转换
     * @param memberInfo 腾讯群成员信息
     * @return 联系人信息
     */
    public static ContactItemBean convertTIMGroupMemberInfo(V2TIMGroupMemberInfo memberInfo) {
        ContactItemBean contact = new ContactItemBean(memberInfo.getUserID());
        contact.setAvatarurl(memberInfo.getFaceUrl())
                .setNickname(memberInfo.getNickName())
                .setRemark(memberInfo.getFriendRemark())
                .setNameCard(memberInfo.getNameCard())
                .setGroup(false);
        // Join time, role, local id and local code exist only on the full-info subtype; for a
        // plain V2TIMGroupMemberInfo the bean carries just id, avatar, nickname, remark and name
        // card.
        if (memberInfo instanceof V2TIMGroupMemberFullInfo) {
            V2TIMGroupMemberFullInfo fullInfo = (V2TIMGroupMemberFullInfo) memberInfo;
            contact.setJoinTime(fullInfo.getJoinTime())
                    .setMemberType(fullInfo.getRole());
            Map<String, byte[]> customInfo = fullInfo.getCustomInfo();
            // Local id and code are read only when the member's custom map has entries, and a
            // missing key gives null.
            if (customInfo != null && !customInfo.isEmpty()) {
                printCustomInfo(customInfo);
                contact.setLocalId(extractLocalInfo(customInfo, CUSTOM_KEY_USERID))
                        .setLocalCode(extractLocalInfo(customInfo, CUSTOM_KEY_USERCODE));
            }
        }
        return contact;
    }

    /**
     * 腾讯返回的好友信息
     */
    public static ContactItemBean convertTIMFriend(@NonNull V2TIMFriendInfo friendInfo) {
        ContactItemBean contact = new ContactItemBean(friendInfo.getUserID());
        // Remark and the friend flag are set first, so they survive both early returns below.
        contact.setRemark(friendInfo.getFriendRemark())
                .setFriend(true);

        V2TIMUserFullInfo userFullInfo = friendInfo.getUserProfile();
        // Without a profile the bean carries only id, remark and friend flag. Friend custom info
        // is then not read either, even if present.
        if (userFullInfo == null) {
            return contact;
        }
        contact.setNickname(userFullInfo.getNickName())
                .setAvatarurl(userFullInfo.getFaceUrl());
        HashMap<String, byte[]> customInfo = userFullInfo.getCustomInfo();
        if (customInfo != null && !customInfo.isEmpty()) {
            printCustomInfo(customInfo);
            contact.setLocalId(extractLocalInfo(customInfo, CUSTOM_KEY_USERID))
                    .setLocalCode(extractLocalInfo(customInfo, CUSTOM_KEY_USERCODE));
        }

        // Per-friend settings live in the friend custom map, separate from the profile map read
        // above. Absent keys leave disturb and background null.
        HashMap<String, byte[]> friendCustomMap = friendInfo.getFriendCustomInfo();
        if (friendCustomMap == null || friendCustomMap.isEmpty()) {
            return contact;
        }
        printCustomInfo(friendCustomMap);
        contact.setDisturb(extractLocalInfo(friendCustomMap, CUSTOM_KEY_DISTURB_STATE));
        contact.setBackground(extractLocalInfo(friendCustomMap, CUSTOM_KEY_CHAT_BACKGROUND));
        return contact;
    }

    /**
     * Builds a plain user bean from a full profile; local id and code are filled only when the
     * profile's custom map has entries.
     */
    public static ContactItemBean convertTIMUser(@NonNull V2TIMUserFullInfo full) {
        ContactItemBean personalInfo = new ContactItemBean(full.getUserID());
        personalInfo.setNickname(full.getNickName())
                .setAvatarurl(full.getFaceUrl())
                .setSignature(full.getSelfSignature());
        HashMap<String, byte[]> customInfo = full.getCustomInfo();
        if (customInfo == null || customInfo.isEmpty()) {
            return personalInfo;
        }
        printCustomInfo(customInfo);
        personalInfo.setLocalId(extractLocalInfo(customInfo, CUSTOM_KEY_USERID))
                .setLocalCode(extractLocalInfo(customInfo, CUSTOM_KEY_USERCODE));
        return personalInfo;
    }

    public static ContactItemBean convertTIMGroupInfo(@NonNull V2TIMGroupInfo info) {
        // The group id is set through setId rather than the constructor, and the group name fills
        // both nickname and remark.
        ContactItemBean contact = new ContactItemBean()
                .setId(info.getGroupID())
                .setNickname(info.getGroupName())
                .setRemark(info.getGroupName())
                .setAvatarurl(info.getFaceUrl())
                .setSignature(info.getNotification())
                .setGroup(true);
        Map<String, byte[]> customInfo = info.getCustomInfo();
        // Custom info takes priority; the introduction is read only when the custom map is null or
        // empty.
        if (customInfo != null && !customInfo.isEmpty()) {
            printCustomInfo(customInfo);
            contact.setLocalId(extractLocalInfo(customInfo, CUSTOM_KEY_GROUP_ID));
            contact.setLocalCode(extractLocalInfo(customInfo, CUSTOM_KEY_GROUP_CODE));
        } else {
            if (TextUtils.isEmpty(info.getIntroduction())) {
                return contact;
            }
            // The fallback format is local id, then local code, separated by a comma. For example,
            // introduction "12,G34" gives local id "12" and code "G34". Text with no comma splits
            // into one element and leaves both unset, and any parts after the second are ignored.
            String[] codeArr = info.getIntroduction().split(",");
            if (codeArr.length > 1) {
                try {
                    contact.setLocalId(codeArr[0]);
                    contact.setLocalCode(codeArr[1]);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "extractCustomInfo: ", e);
                }
            }
        }
        return contact;
    }

    /**
     * Returns the local user id from profile custom info, or null when the map is null, empty or
     * lacks the key.
     */
    public static String extractLocalId(@NonNull V2TIMUserFullInfo info) {
        HashMap<String, byte[]> customInfo = info.getCustomInfo();
        if (customInfo != null && !customInfo.isEmpty()) {
            return extractLocalInfo(customInfo, CUSTOM_KEY_USERID);
        }
        return null;
    }

    /**
     * Returns null when the key is absent or maps to null. Otherwise it decodes the bytes with the
     * platform default charset, so stored values read back correctly only if they are text in that
     * encoding.
     */
    private static String extractLocalInfo(Map<String, byte[]> customInfo, String key) {
        if (customInfo.containsKey(key)) {
            byte[] userBytes = customInfo.get(key);
            if (userBytes != null) {
                try {
                    return new String(userBytes);
                } catch (Exception e) {
                    Log.w(TAG, "extractCustomInfo: ", e);
                }
            }
        }
        return null;
    }

    private static void printCustomInfo(Map<String, byte[]> customInfo) {
        // Builds a debug line such as {quncode=G34, qunid=12, } with a trailing separator; null
        // keys or values print as null rather than failing.
        StringBuilder strBuilder = new StringBuilder("{");
        for (Map.Entry<String, byte[]> entry : customInfo.entrySet()) {
            if (entry.getKey() != null) {
                strBuilder.append(entry.getKey()).append("=");
            } else {
                strBuilder.append("null").append("=");
            }
            if (entry.getValue() != null) {
                strBuilder.append(new String(entry.getValue())).append(", ");
            } else {
                strBuilder.append("null, ");
            }
        }
        strBuilder.append("}");
        Log.d(TAG, "printCustomInfo: " + strBuilder.toString());
    }

    /**
     * 解析群信息, 结果存入 {@link GroupInfo}
     */
    public static void convertTIMGroupInfo(@NonNull GroupInfo info, @NonNull V2TIMGroupInfoResult result) {
        V2TIMGroupInfo tinfo = result.getGroupInfo();
        // Fills info only when the lookup returned result code 0 with group data; otherwise info
        // is left exactly as passed in.
        if (result.getResultCode() == 0 && tinfo != null) {
            // The group name is copied into both the chat title and the group name.
            info.setChatName(tinfo.getGroupName());
            info.setGroupName(tinfo.getGroupName());
            info.setId(tinfo.getGroupID());
            info.setNotice(tinfo.getNotification());
            info.setIntroduction(tinfo.getIntroduction());
            info.setMemberCount(tinfo.getMemberCount());
            info.setGroupType(tinfo.getGroupType());
            info.setOwner(tinfo.getOwner());
            info.setJoinType(tinfo.getGroupAddOpt());
            info.setRole(tinfo.getRole());
            info.setFaceUrl(tinfo.getFaceUrl());
            extractGroupCustomInfo(info, tinfo);
        }
    }

    private static void extractGroupCustomInfo(GroupInfo info, V2TIMGroupInfo timinfo) {
        Map<String, byte[]> customInfo = timinfo.getCustomInfo();
        // Unlike the converters, this does not skip an empty map: group id, code and QR code are
        // then overwritten with null.
        if (customInfo != null) {
            printCustomInfo(customInfo);
            info.setGroupId(extractLocalInfo(customInfo, CUSTOM_KEY_GROUP_ID));
            info.setCode(extractLocalInfo(customInfo, CUSTOM_KEY_GROUP_CODE));
            info.setQrCode(extractLocalInfo(customInfo, CUSTOM_KEY_GROUP_QRCODE));
            // Management settings are one JSON object under a single custom key, and each field is
            // applied only if present. For example, {"allowuserqunming":1,"jinyan":0} sets
            // allowName to 1 and allMuteState to "0" and leaves the rest unchanged.
            String stateJson = extractLocalInfo(customInfo, CUSTOM_KEY_MANAGE_STATE);
            if (stateJson != null) {
                try {
                    JSONObject jobj = new JSONObject(stateJson);
                    if (jobj.has(CUSTOM_KEY_AUTHORITY_AVATAR)) {
                        info.setAllowAvatar(jobj.getInt(CUSTOM_KEY_AUTHORITY_AVATAR));
                    }
                    if (jobj.has(CUSTOM_KEY_AUTHORITY_NAME)) {
                        info.setAllowName(jobj.getInt(CUSTOM_KEY_AUTHORITY_NAME));
                    }
                    if (jobj.has(CUSTOM_KEY_AUTHORITY_NOTICE)) {
                        info.setAllowNotice(jobj.getInt(CUSTOM_KEY_AUTHORITY_NOTICE));
                    }
                    // These three states are stored as strings through String.valueOf, while the
                    // avatar, name, notice and whitelist permissions stay ints.
                    if (jobj.has(CUSTOM_KEY_HIDE_ACCOUNT)) {
                        info.setBlockingState(String.valueOf(jobj.getInt(CUSTOM_KEY_HIDE_ACCOUNT)));
                    }
                    if (jobj.has(CUSTOM_KEY_NEED_CONFIRM)) {
                        info.setInviteState(String.valueOf(jobj.getInt(CUSTOM_KEY_NEED_CONFIRM)));
                    }
                    if (jobj.has(CUSTOM_KEY_MUTE_ALL)) {
                        info.setAllMuteState(String.valueOf(jobj.getInt(CUSTOM_KEY_MUTE_ALL)));
                    }
                    if (jobj.has(CUSTOM_KEY_AUTHORITY_WHITELIST)) {
                        info.setWhitelistState(jobj.getInt(CUSTOM_KEY_AUTHORITY_WHITELIST));
                    }
                } catch (JSONException e) {
                    // A malformed object, or a field that is not an int, ends parsing here, and
                    // fields applied before the failing one are kept.
                    e.printStackTrace();
                }
            }
        }
    }
}
