/*
 * Every call goes through the local post or postAll, which add the current time under "1" before
 * delegating to ApiPost, so no public method puts the timestamp itself. post routes refusals to
 * onError. postAll is used only for the cash transfer and the three red-packet sends. Typed
 * replies are parsed into ResultsWrapper or ResultWrapper through anonymous subclasses. The
 * two-step flows, card binding and recharge, need the id from step one passed into step two by the
 * caller.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.BankCard;
import com.tencent.qcloud.tim.uikit.bean.BillData;
import com.tencent.qcloud.tim.uikit.bean.RechargeAmountData;
import com.tencent.qcloud.tim.uikit.bean.RedPackData;
import com.tencent.qcloud.tim.uikit.bean.RedPackDetail;
import com.tencent.qcloud.tim.uikit.component.network.ApiPost;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;

import java.util.Map;

/**
 * 钱包相关接口: bank cards, bills, recharge, withdrawal, red-packet records and the pay password
 * check. Every call is a POST with the access token; a reply the server refused (code not 0)
 * reaches onError with the server's message, so onSuccess always carries a successful result.
 */
public class PaymentAPI {

    /** Sends with the timestamp "1"; a refused reply reaches onError with the server's message. */
    private static <R extends ResultWrapper<?>> void post(String path, HttpParams params,
                                                          ApiPost.Parser<R> parser, CallBack<R> callBack) {
        // Changes the caller's params: the time is written into the same HttpParams instance the
        // caller passed in.
        params.put("1", System.currentTimeMillis());
        ApiPost.post(path, params, parser, callBack);
    }

    /** Like post, but a refused reply reaches onSuccess too (its callers show the server's message). */
    private static void postAll(String path, HttpParams params, CallBack<BaseResult> callBack) {
        params.put("1", System.currentTimeMillis());
        // BaseResult::new keeps data as text, and postAll hands the result to onSuccess whatever
        // the reply's code.
        ApiPost.postAll(path, params, BaseResult::new, callBack);
    }

    /**
     * 银行卡列表
     */
    public static void getBankList(CallBack<ResultsWrapper<BankCard>> callBack) {
        // A fresh, empty HttpParams: only the time, the token and the timestamp go with this
        // request.
        post("/appyinhangka/list", new HttpParams(),
                s -> new ResultsWrapper<BankCard>() {
                }.obtain(s), callBack);
    }

    /**
     * 解绑银行卡
     */
    public static void unbindBankCard(int id, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        // The int is put as it is, while CustomAPI turns its ids into strings first.
        params.put("id", id);
        post("/appyinhangka/del", params, BaseResult::new, callBack);
    }

    /**
     * 第一步绑定银行卡: the server sends an SMS code to the reserved phone and answers the id of
     * the binding, which step two confirms.
     */
    public static void bindBankCardOneStep(String bankNo, String phone, String idCardNo, String name,
                                           CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("yinhangkahao", bankNo);
        params.put("phone", phone);
        params.put("shenfenzheng", idCardNo);
        params.put("xingming", name);
        // The caller must keep the binding id from this reply and pass it as id to
        // bindBankCardTwoStep; this class stores nothing between the steps.
        post("/appyinhangka/bangDingYinHang", params, BaseResult::new, callBack);
    }

    /**
     * 第二步绑定银行卡: the SMS code and the id from step one.
     */
    public static void bindBankCardTwoStep(String code, int id, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("code", code);
        params.put("id", id);
        // Nothing links this to step one except the id the caller supplies.
        post("/appyinhangka/queRenBangDing", params, BaseResult::new, callBack);
    }

    /**
     * 收入&支出明细类型: bill type ids mapped to their names.
     */
    public static void getBillTypeList(final CallBack<Map<String, String>> callBack) {
        // Unwraps the map: the inner SimpleCallBack receives the ResultWrapper from post and
        // passes only data to the caller, so callers never see the code or the message.
        post("/appshourumingxi/mingXiTypeList", new HttpParams(),
                s -> new ResultWrapper<Map<String, String>>() {
                }.obtain(s),
                new SimpleCallBack<ResultWrapper<Map<String, String>>>() {
                    @Override
                    public void onError(ApiException e) {
                        // Both transport errors and refused replies arrive here, since post turns
                        // a refusal into onError.
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(ResultWrapper<Map<String, String>> result) {
                        // Reached only for a successful reply; data is passed on as it is.
                        callBack.onSuccess(result.data);
                    }
                });
    }

    /**
     * 收入&支出明细: one page of the bills of a type (0 all) within a date range (the index of
     * the bill_date_type array), with the totals as custom infos.
     */
    public static void getBillList(int type, int dateType, int page, CallBack<ResultsWrapper<BillData>> callBack) {
        HttpParams params = new HttpParams();
        // All three are ints. For example, type 0 with dateType 2 and page 1 asks for the first
        // page of every type over the range at index 2 of bill_date_type.
        params.put("leixing", type);
        params.put("riqileixing", dateType);
        params.put("page", page);
        // The anonymous ResultsWrapper subclass keeps BillData as a type argument that reflection
        // can read at runtime.
        post("/appshourumingxi/byTypeList", params,
                s -> new ResultsWrapper<BillData>() {
                }.obtain(s), callBack);
    }

    /**
     * 充值参数列表: the preset amounts.
     */
    public static void getRechargeParams(CallBack<ResultsWrapper<RechargeAmountData>> callBack) {
        post("/appchongzhi/canshu", new HttpParams(),
                s -> new ResultsWrapper<RechargeAmountData>() {
                }.obtain(s), callBack);
    }

    /**
     * 第一步充值: the server opens an order on the card, sends an SMS code to the card's phone and
     * answers the order id.
     */
    public static void rechargeOneStep(String money, int bankId, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("money", money);
        params.put("yinhangkaid", bankId);
        // money is a string, formatted by the caller, while transferCash formats a float itself
        // with StringUtil.transformMoney.
        post("/appchongzhi/chongzhione", params, BaseResult::new, callBack);
    }

    /**
     * 第二步充值: confirms the order with the SMS code.
     */
    public static void rechargeTwoStep(int orderId, String code, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("dingdanid", orderId);
        params.put("code", code);
        // orderId is the order id from the step-one reply, sent as dingdanid.
        post("/appchongzhi/chongzhitwo", params, BaseResult::new, callBack);
    }

    /**
     * 提现服务费: the custom infos "feilv" (the share of the amount) and "zuidi" (the least fee).
     */
    public static void getWithdrawFee(CallBack<BaseResult> callBack) {
        // The fee values are custom infos of the data object, so callers read them from the
        // BaseResult rather than from data.
        post("/apptixian/shouxvfei", new HttpParams(), BaseResult::new, callBack);
    }

    /**
     * 提现申请: the amount goes to the bank card; the fee is taken from the balance on top.
     */
    public static void withdraw(String money, int bankId, String payPassword, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("money", money);
        params.put("yinhangkaid", bankId);
        params.put("jiaoyimima", payPassword);
        // Unlike the red-packet sends, this goes through post, so a refused withdrawal reaches
        // onError.
        post("/apptixian/shenQing", params, BaseResult::new, callBack);
    }

    /**
     * 红包记录: one page of the red packets sent and received.
     */
    public static void getRedPacketRecords(int page, CallBack<ResultsWrapper<RedPackData>> callBack) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        post("/apphongbaojiLu/list", params,
                s -> new ResultsWrapper<RedPackData>() {
                }.obtain(s), callBack);
    }

    /**
     * 转账: the amount goes from the balance to the user (local id) after the pay password.
     */
    public static void transferCash(String userId, float amount, String payPassword, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("yonghuid", userId);
        // amount is a float turned into text by StringUtil.transformMoney before it is sent; the
        // other money calls take the text from the caller.
        params.put("money", StringUtil.transformMoney(amount));
        params.put("jiaoyimima", payPassword);
        // postAll means a refused transfer still reaches onSuccess, so the caller must check
        // isSuccess.
        postAll("/appzhuanzhang/zhuanzhang", params, callBack);
    }

    /**
     * 发个人红包: a red packet to the friend (IM id) with a greeting, after the pay password.
     */
    public static void sendRedPacket(String txCode, String money, String remark, String payPassword,
                                     CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("tengxuncode", txCode);
        params.put("money", money);
        params.put("remark", remark);
        params.put("jiaoyimima", payPassword);
        // txCode is the friend's IM id under tengxuncode, while transferCash names the user by
        // local id.
        postAll("/apphongbao/faGeRenHongBao", params, callBack);
    }

    /**
     * 红包领取详情: the packet with who claimed it.
     */
    public static void getRedPacketDetail(String id, CallBack<ResultWrapper<RedPackDetail>> callBack) {
        HttpParams params = new HttpParams();
        params.put("hongbaoid", id);
        // A refusal reaches onError; onSuccess gets the wrapper with a RedPackDetail as data.
        post("/apphongbao/lingqulist", params,
                s -> new ResultWrapper<RedPackDetail>() {
                }.obtain(s), callBack);
    }

    /**
     * 发群红包: a lucky packet in the group (IM id), shared at random by count members.
     */
    public static void sendGroupRedPacket(String txCode, String money, String count, String remark, String payPassword,
                                          CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("tengxuncode", txCode);
        params.put("money", money);
        // count is a string sent as given, like money.
        params.put("count", count);
        params.put("remark", remark);
        params.put("jiaoyimima", payPassword);
        postAll("/apphongbao/fahongbaoQun", params, callBack);
    }

    /**
     * 发群专属红包: a packet in the group (IM id) that only the member (IM id) may open.
     */
    public static void sendExclusiveRedPacket(String txCode, String receiverTxCode, String money, String remark,
                                              String payPassword, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("tengxuncode", txCode);
        // Both IM ids are sent: the group under tengxuncode and the only receiver under
        // jieshoucode.
        params.put("jieshoucode", receiverTxCode);
        params.put("money", money);
        params.put("remark", remark);
        params.put("jiaoyimima", payPassword);
        postAll("/apphongbao/qunfazhuanshuHongBao", params, callBack);
    }

    /**
     * 支付密码校验: checks the current pay password.
     */
    public static void verifyPayPassword(String payPassword, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        // This goes through post, so onSuccess means the server accepted the password.
        params.put("yuanmima", payPassword);
        post("/appjiaoyipass/jiaoYanYuanMiMa", params, BaseResult::new, callBack);
    }
}
