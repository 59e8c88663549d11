/*
 * Each method fills HttpParams with the current time in milliseconds under "1", adds its own keys
 * and posts them through ApiPost. Most calls use postAll, so the caller's onSuccess also sees
 * refused replies and must check the result. Only the two whitelist calls use postData, where a
 * refusal or a missing data value reaches onError. The private helpers receive and byTxCode hold
 * the parameter sets that the red-packet claims and the two pokes share.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.postAll;
import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.postData;

import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.bean.RedPackState;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;

/**
 * Requests behind the custom messages (red packets, transfers, cards, locations, pokes) and the
 * group red-packet whitelist, in GroupAPI's shape.
 */
public class CustomAPI {

    /** Turns the group's (local id) red-packet whitelist on (state 1) or off (2). */
    public static void modifyWhitelistShowState(String groupId, int state, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        // The time is put as a long, while every other value here is turned into a String before
        // put.
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("state", String.valueOf(state));
        postData("/appqun/beginAllowUserQiangBao", params, callBack);
    }

    /** Lets the member (local id) take the group's red packets (action 1) or not (2). */
    public static void allowReceiveState(String groupId, String userId, int action, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("yonghuid", userId);
        params.put("state", String.valueOf(action));
        postData("/appqunchengyuan/updateHongBaoState", params, callBack);
    }

    /** 红包状态: the packet of the message (its type picks the kind); a refused answer reaches onSuccess too. */
    public static void getPacketState(CustomMessageBean msg, final CallBack<ResultWrapper<RedPackState>> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        // The message's id is sent as hongbaoid and its msg type as leixing.
        params.put("hongbaoid", String.valueOf(msg.getId()));
        params.put("leixing", msg.getMsgType());
        // The empty braces create an anonymous subclass, which keeps RedPackState as the type
        // argument of its generic superclass, where reflection can read it at runtime. A plain new
        // ResultWrapper<RedPackState>() would lose that argument to erasure.
        postAll("/apphongbao/hongBaoState", params, s -> new ResultWrapper<RedPackState>() {
        }.obtain(s), callBack);
    }

    /** 领取个人红包 */
    public static void receivePacket(int id, int receiverId, final CallBack<BaseResult> callBack) {
        receive("/apphongbao/lingQuGeRen", id, "jieshouid", receiverId, callBack);
    }

    /** 领取群红包 */
    public static void receiveGroupPacket(int id, int receiverId, final CallBack<BaseResult> callBack) {
        receive("/apphongbao/lingquQun", id, "jieshouid", receiverId, callBack);
    }

    /** 领取群专属红包 */
    public static void receiveExclusiveRedPack(int id, int groupId, final CallBack<BaseResult> callBack) {
        receive("/apphongbao/lingQuqunZhuanShuRen", id, "qunid", groupId, callBack);
    }

    /**
     * Shared by the three claims, which differ only in the path and the second key. For example,
     * receiveExclusiveRedPack sends hongbaoid and qunid, and the other two send hongbaoid and
     * jieshouid. Both int ids go as decimal strings.
     */
    private static void receive(String path, int id, String key, int value, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("hongbaoid", String.valueOf(id));
        params.put(key, String.valueOf(value));
        postAll(path, params, BaseResult::new, callBack);
    }

    /** 戳一戳好友 (IM id) */
    public static void shockedFriend(String txCode, final CallBack<BaseResult> callBack) {
        byTxCode("/apphaoyou/chuoyichuo", txCode, callBack);
    }

    /** 群戳一戳 (IM group id) */
    public static void shockedGroup(String txCode, final CallBack<BaseResult> callBack) {
        byTxCode("/apphaoyou/qunchuoyichuo", txCode, callBack);
    }

    /** 截屏提醒 in the group (local id, as the chat screen's loaded group gives it) */
    public static void sendScreenShotNotify(String groupId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // BaseResult::new parses with the default tag. postAll hands the result on whatever its
        // code, so callers test isSuccess themselves.
        postAll("/appqun/jiePingTiXing", params, BaseResult::new, callBack);
    }

    /** 发送名片: the card of the user (IM id) into the chat (IM id, type 1 C2C / 2 group). */
    public static void sendCarte(String txCode, int chatType, String carteTxCode, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("tengxuncode", txCode);
        params.put("leixing", String.valueOf(chatType));
        params.put("mingpiancode", carteTxCode);
        postAll("/apphaoyou/faSongMingPian", params, BaseResult::new, callBack);
    }

    /** 发送位置: tengxuncode, image, longitude, latitude, weizhi, address. */
    public static void sendLocation(HttpParams params, final CallBack<BaseResult> callBack) {
        // The caller builds all the params, so, unlike the other methods here, no "1" time is
        // added.
        postAll("/apphaoyou/faSongAddress", params, BaseResult::new, callBack);
    }

    /**
     * Used by both pokes: only the path differs, and the IM id goes under tengxuncode.
     */
    private static void byTxCode(String path, String txCode, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("tengxuncode", txCode);
        postAll(path, params, BaseResult::new, callBack);
    }
}
