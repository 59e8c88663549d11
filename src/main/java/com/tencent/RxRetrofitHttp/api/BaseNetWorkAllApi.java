/*
 * Picks the server base URL for the current environment and lists the relative paths of the
 * server's endpoints, grouped by screen: login, personal page, messages, friends, friend requests,
 * groups, and discovery and payments. A single static ServerEnv, defaulting to the release
 * environment, is the only state. refreshENVApi replaces it from KRuntime.getEnv(), and getBaseURL
 * reads it on every call, so a URL computed before a refresh keeps pointing at the old server. The
 * path constants hold only a path, with no scheme or host. Neither base URL ends with a slash,
 * while nearly all paths start with one.
 */
package com.tencent.RxRetrofitHttp.api;

import com.crossgate.kommon.app.KRuntime;

import i.e.c.d.ServerEnv;

/**
 * A static holder only: it has no instance state, and every member is used through the class name.
 * ENV is its one piece of mutable state; everything else is a final String, so adding an endpoint
 * means adding another path constant without touching the URL logic. Multi-step flows, such as the
 * two-step group transfer, bank binding and recharge, are separate constants, and nothing here
 * enforces their call order. APP_shop_h5 ends in '#', so anything appended after it lands in the
 * URL fragment, which browsers do not send to the server.
 */
public class BaseNetWorkAllApi {




    /**
     * 环境
     */
    private static final String baseUrl_RELEASE = "http://api.example";

    /**
     * The fallback getBaseURL returns for any environment other than ENV_RELEASE whose own URL is
     * empty. A URL supplied by the environment itself always takes priority over both fallbacks.
     */
    private static final String baseUrl_ALPHA = "http://192.168.1.177:8082";

    /**
     * The current environment, read by getBaseURL on every call. It starts as ENV_RELEASE, so
     * until refreshENVApi runs, getBaseURL resolves against the release environment: its own URL
     * if non-empty, else baseUrl_RELEASE. It is a non-final static, so it is shared by every
     * caller in the process, and one refresh changes the result for all of them. It must stay
     * non-null because getBaseURL dereferences it without a check.
     */
    private static ServerEnv ENV = ServerEnv.ENV_RELEASE;

    /**
     * Copies the environment that KRuntime reports into ENV. It must run before getBaseURL for the
     * result to reflect KRuntime rather than the release default. Calling it again simply
     * overwrites ENV, so the last call wins. Strings already returned by earlier getBaseURL calls
     * are not updated.
     */
    public static void refreshENVApi(){
        // The returned value must be non-null, since getBaseURL calls ENV.getUrl() on it without a
        // check.
        ENV = KRuntime.getEnv();
    }


    /**
     * baseUrl
     *
     * @return baseUrl
     */
    public static String getBaseURL() {
        // A non-empty URL carried by the environment itself wins; only an empty one falls back to
        // the constants above. getUrl() must not return null, because isEmpty() is called on it
        // directly. Whitespace counts as non-empty: a URL of a single space would be returned as
        // is.
        if(ENV.getUrl().isEmpty()){
            // The release check compares references with ==, so only the ServerEnv.ENV_RELEASE
            // instance itself selects the release fallback. Every other environment, including any
            // added later, goes to the alpha branch.
            if(ENV == ServerEnv.ENV_RELEASE) {
                // Example: ENV is ENV_RELEASE and its getUrl() returns an empty string, so this
                // returns baseUrl_RELEASE unchanged.
                return baseUrl_RELEASE;
            }else {
                // Example: ENV is some non-release ServerEnv with an empty URL, so the result is
                // baseUrl_ALPHA. There is no separate fallback per environment, so all of them
                // share this one address.
                return baseUrl_ALPHA;
            }
        }else {
            // Example: if ENV.getUrl() returns a non-empty string, that exact string is returned.
            // It is not trimmed, normalized or checked for a scheme or trailing slash, so whatever
            // form the environment gives is what callers get.
            return ENV.getUrl();
        }
    }



    /******************************登录接口********************************************/
    /**
     * 登录验证码
     */
    public static final String APP_image_code = "/applogin/kaptcha";

    /**
     * 请求第一次登录验证码接口
     */
    public static final String APP_First_Login_SMS = "/applogin/scsendLoginSMS";

    /**
     * 第一次登录验证接口
     */
    public static final String APP_First_Login = "/applogin/scloginYzm";


    /**
     * 请求登录验证码接口
     */
    public static final String APP_login_SMS = "/applogin/sendLoginSMS";
    /**
     * 登录验证接口
     */
    public static final String APP_verify_login = "/applogin/loginYzm";

    /**
     * (密码)登录接口
     */
    public static final String APP_Login = "/applogin/login";

    /**
     * 注册验证码接口
     */
    public static final String APP_Register_SMS = "/appregister/sendRegisterSMS";
    /**
     * 注册接口
     */
    public static final String APP_Register = "/appregister/register";

    /**
     * 请求修改密码验证码
     */
    public static final String APP_pwd_send = "/appuserpass/zhaoHuiSendSMS";
    /**
     * 修改密码接口
     */
    public static final String APP_modify_pwd = "/appuserpass/byYuanZhaoHuiPass";
    /**
     * 确认修改密码接口
     */
    public static final String APP_forget_pwd = "/appuserpass/zhaoHuiPass";

    /**
     * 检查手机号是否已注册
     */
    public static final String APP_check_phone_register = "/appuser/userexist";

    /**
     * IM用户登录 登录 token接口
     */
    public static final String APP_getUserSig = "/appuser/getUserSig";
    /**
     * 获取异地登录在线设备
     */
    public static final String APP_check_login_device = "/applogin/getLoginDeviceInformation";
    /**
     * 客户登出登录接口
     */
    public static final String APP_login_out_other = "/applogin/dengChuSheBei";
    /**
     * 客户登出随机码验证码接口
     */
    public static final String APP_login_out_SMS = "/applogin/dcsendYDYZMSMS";


    /**
     * 获取服务协议等信息
     */
    public static final String APP_service = "/apppeizhi/info";
    /**
     * app 版本
     */
    public static final String APP_appversion = "/appversion/list";


    /******************************个人界面 ********************************************/

    /**
     * 资料页接口
     */
    public static final String APP_userInfo = "/appuser/info";
    /**
     * 修改个性签名接口
     */
    public static final String APP_nickSign = "/appuser/updateMessage";
    /**
     * 修改用户头像
     */
    public static final String APP_updatetouxiang = "/appuser/updatetouxiang";
    /**
     * 实名认证（身份证）
     */
    public static final String APP_Verified_IDCard = "/appuser/updateShiMing";
    /**
     * 实名认证 token
     */
    public static final String APP_Verified_Token = "/appshiming/gettoken";
    /**
     * 实名认证人脸状态
     */
    public static final String APP_Verified_Face_status = "/appshiming/updateRenLianState";
    /**
     * 获取群状态
     */
    public static final String APP_getstate = "/appqun/getState";
    /**
     * 戳一戳
     */
    public static final String APP_shocked = "/apphaoyou/chuoyichuo";
    /**
     * 群戳一戳
     */
    public static final String APP_shocked_group = "/apphaoyou/qunchuoyichuo";
    /**
     * 好友个性签名、收款地址信息
     */
    public static final String APP_friend_info = "/apphaoyou/get";
    /**
     * 分享名片成功
     */
    public static final String APP_Send_business_card = "/apphaoyou/faSongMingPian";
    /**
     * (转账)分享收款地址
     */
    public static final String APP_send_address = "/apphaoyou/faSongAddress";
    /**
     * 转账
     */
    public static final String APP_transfer_cash = "/appzhuanzhang/zhuanzhang";
    /**
     * 转账信息
     */
    public static final String APP_transfer_info = "/appzhuanzhang/get";
    /**
     * 朋友圈列表
     */
    public static final String APP_myDynamicList = "/appdongtai/list";
    /**
     * 我不允许Ta看我
     */
    public static final String APP_NO_LOOK_ME = "/appdongtai/notLook";
    /**
     *  Ta不允许我看ta
     */
    public static final String APP_NO_LOOK_HIM = "/appdongtai/updateLookState";

    /**
     * 动态点赞
     */
    public static final String APP_like_dynamic = "/appdongtai/UpdateDongTaiDianZan";
    /**
     * 评论点赞
     */
    public static final String APP_like_comment = "/appdongtai/UpdateDongTaiPingLunDianZan";
    /**
     * 某动态的列表
     */
    public static final String APP_dynamicList = "/appdongtai/taList";
    /**
     * 回复评论-回复动态
     */
    public static final String APP_replyToDynamic = "/appdongtai/UpdateDongTaiPingLun";
    /**
     * 回复评论-回复评论
     */
    public static final String APP_replyToComment = "/appdongtai/pingLunHuiFu";
    /**
     * 更换动态背景图
     */
    public static final String APP_postDynamicBg = "/appuser/updateDongTaiBeiJing";
    /**
     * 发布动态
     */
    public static final String APP_release_dynamic = "/appdongtai/saveDongTai";
    /**
     * 我朋友圈指定动态列表
     */
    public static final String APP_dynamic_detail = "/appdongtai/getDongtaiDetail";
    /**
     * 回复评论列表
     */
    public static final String APP_comment_replies = "/appdongtai/getDongtaiPingLunHuiFu";
    /**
     * 评论列表
     */
    public static final String APP_dynamic_comments = "/appdongtai/getDongtaiPingLun";
    /**
     * 删除朋友圈信息
     */
    public static final String APP_delete_dynamic = "/appdongtai/del";
    /**
     * 帮助反馈
     */
    public static final String APP_feedback = "/appbangzhufankui/list";
    /**
     * 商城 h5 页面
     */
    public static final String APP_shop_h5 = "/h5/index.html#";

    /**
     * 屏幕截屏提醒
     */
    public static final String APP_Screen_shot = "/appqun/jiePingTiXing";
    /**
     * 上传图片
     */
    public static final String APP_uploadImage = "/appdongtai/uploadImgDuo";

    /**
     * 动态收藏列表
     */
    public static final String APP_dynamic_collect_list = "/appdongtaishoucang/findDongTaiList";
    /**
     * 动态收藏
     */
    public static final String APP_dynamic_collect = "/appdongtaishoucang/addShouCang";
    /**
     * 动态取消收藏
     */
    public static final String APP_dynamic_collect_cancel = "/appdongtaishoucang/quXiaoShouCang";
    /**
     * 用户上传支付宝头像
     */
    public static final String APP_user_uploadZhiFuBao = "/appuser/uploadZhiFuBao";
    /**
     * 用户更换支付宝头像
     */
    public static final String APP_user_updateZhiFuBao = "/appuser/updateZhiFuBao";
    /**
     * 获取上传阿里云配置
     */
    public static final String APP_Aliyun_Param = "/appupload/uploadInFo";
    /**
     * 设置支付密码发送短信
     */
    public static final String APP_sheZhiJiaoPassSendSMS = "/appjiaoyipass/sheZhiJiaoPassSendSMS";
    /**
     * 设置交易密码
     */
    public static final String APP_set_JiaoYiPass = "/appjiaoyipass/updateJiaoYiPass";
    /**
     * 交易密码验证
     */
    public static final String APP_jiaoYiPassJiaoYan = "/appjiaoyipass/jiaoYiPassJiaoYan";
    /**
     * 发送验证码短信
     */
    public static final String APP_sendYDYZMSMS = "/appjiaoyipass/sendYDYZMSMS";
    /**
     * 修改交易密码
     */
    public static final String APP_modify_JiaoYiPass = "/appjiaoyipass/xiuGaiZhiFuPass";



    /******************************消息界面********************************************/

    /**
     * 系统消息列表
     */
    public static final String APP_sys_messages = "/appxitongxiaoxi/list";

    /**
     * 系统消息信息
     */
    public static final String APP_sys_message_info = "/appxitongxiaoxi/get";
    /************************************好友界面*****************************************/

    /**
     * 好友列表
     */
    public static final String APP_friend_list = "/apphaoyou/haoyoulist";
    /**
     * 删除好友
     */
    public static final String APP_delete_friend = "/apphaoyou/del";
    /**
     * 更改好友备注
     */
    public static final String APP_update_friend = "/apphaoyou/updatebeizhu";
    /**
     * 聊天背景设置
     */
    public static final String APP_Chat_Background_Set = "/apphaoyou/updatechatBackground";


    /**
     * 好友免打扰
     */
    public static final String APP_Friend_Mute = "/apphaoyou/updatexiaoximiandarao";


    /**
     * 流量举报-好友举报
     */
    public static final String APP_Friend_report = "/appuserreport/saveReport";



    /**
     * 流量举报 群举报
     */
    public static final String APP_Group_report = "/appreport/saveReport";





    /***************************************好友申请界面***************************/

    /**
     * 查找用户好友申请列表
     */
    public static final String APP_friend_apply_list = "/apphaoyoushengqing/list";

    /**
     * 申请添加好友
     */
    public static final String APP_friend_apply = "/apphaoyoushengqing/tianjia";
    /**
     * 处理好友申请
     */
    public static final String APP_friend_apply_dealing = "/apphaoyoushengqing/chuli";
    /**
     * (忽略)来自好友申请通知阅读状态
     */
    public static final String APP_Friend_Apply_Read = "/apphaoyoushengqing/yidu";

    /***************************************群聊界面***************************/

    /**
     * 我的群列表
     */
    public static final String APP_My_group = "/appqun/list";
    /**
     * 查找群
     */
    public static final String APP_lookup_groups = "/appqun/qunlist";
    /**
     * 查找用户好友
     */
    public static final String APP_lookup_friends = "/apphaoyou/list";
    /**
     * 邀请群成员
     */
    public static final String App_group_invite_member = "/appqunchengyuan/yaoQingQunChengYuan";
    /**
     * 获取是我的邀请好友列表
     */
    public static final String App_group_inviter_info = "/appqunchengyuan/qunYaoQingInFo";
    /**
     * 踢人（组管理、群主）
     */
    public static final String App_group_kick_member = "/appqun/quntiren";
    /**
     * 创建群
     */
    public static final String APP_create_group = "/appqun/chuangjian";



    /**
     * 第一步转让群主
     */
    public static final String APP_transfer_group= "/appqun/zhuanrang";



    /**
     * 第二步转让群主
     */
    public static final String APP_invite_state= "/appqun/updateYaoQingState";


    /**
     * 添加群成员
     */
    public static final String App_group_add_member = "/appqunchengyuan/tianjia";
    /**
     * 获取群成员列表
     */
    public static final String APP_group_member_list = "/appqunchengyuan/list";
    /**
     * 解散退出群
     */
    public static final String APP_dissolve_group = "/appqun/jieSanQun";
    /**
     * 退出群
     */
    public static final String APP_quit_group = "/appqun/tuiqun";
    /**
     * 上传群头像
     */
    public static final String APP_Upload_group_avatar = "/appqun/updateQunPic";
    /**
     * 修改群头像
     */
    public static final String APP_update_group_portrait = "/appqun/updatePic";
    /**
     * 修改群名称
     */
    public static final String APP_update_group_name = "/appqun/updateMessage";
    /**
     * 允许成员修改群信息权限
     */
    public static final String APP_Group_Authority = "/appqun/allowUserUpdateMessage";
    /**
     * 修改组成员昵称
     */
    public static final String APP_group_nick = "/appqunchengyuan/updateQunMingPian";
    /**
     * 退群信息列表
     */
    public static final String APP_quit_group_list = "/appqunchengyuan/dellist";
    /**
     * 控制添加群组成员权限
     */
    public static final String APP_group_add_friends = "/appqun/updateTianJiaState";
    /**
     * 邀请群成员权限
     */
    public static final String APP_group_invite_members = "/appqunchengyuan/haoyounotqun";
    /**
     * 群禁言
     */
    public static final String APP_jinyan = "/appqun/jinyan";
    /**
     * 交易状态
     */
    public static final String APP_jiaoyistate = "/appuser/jiaoyistate";
    /**
     * 个人禁言
     */
    public static final String APP_jinyan_single = "/appqun/onlyjinyan";
    /**
     * 设置群管理身份
     */
    public static final String APP_setting_group_administrator = "/appqun/updateshenfen";
    /**
     * 申请加入群聊
     */
    public static final String APP_group_apply = "/appqunshenqing/tijiao";
    /**
     * 处理入群申请
     */
    public static final String APP_group_apply_dealing = "/appqunshenqing/chuli";
    /**
     * 获取群聊申请列表
     */
    public static final String APP_group_apply_list = "/appqunshenqing/shengqinglist";
    /**
     * 阅读群申请通知
     */
    public static final String APP_group_apply_read = "appqunshenqing/yidu";
    /**
     * 客户服务账号
     */
    public static final String APP_Customer_Service_Account = "/apppeizhi/kefuzhanghao";
    /**
     * 模块总控制开关状态
     */
    public static final String APP_MODULE_SWITCH = "/apppeizhi/kefuzongkongzhizhuangtai";
    /**
     * 语言选择
     */
    public static final String APP_change_language = "/appuser/switchingLanguage";
    /**
     * 皮肤列表
     */
    public static final String APP_Skin_list = "/appskin/list";
    /**
     * 皮肤更换
     */
    public static final String APP_Skin_change = "/appskin/updateSkin";

    /**
     * (修改名称、群聊头像)检测接口
     */
    public static final String APP_check_group = "/appqun/jianCe";
    /**
     * 获取群二维码
     */
    public static final String APP_group_qr_code = "/appqun/qunerweima";
    /**
     * 开始允许群成员抢红包
     */
    public static final String APP_hongbao_whitelist_state = "/appqun/beginAllowUserQiangBao";

    /************************************发现界面*****************************************/

    /**
     * 银行卡列表接口
     */
    public static final String APP_Bank_list = "/appyinhangka/list";

    /**
     * 收入&支出明细
     */
    public static final String APP_bill_list = "/appshourumingxi/byTypeList";
    /**
     * 收入&支出明细类型接口
     */
    public static final String APP_Bill_type_list = "/appshourumingxi/mingXiTypeList";

    /**
     * 解绑银行卡接口
     */
    public static final String APP_Bank_unbind = "/appyinhangka/del";

    /**
     * 第一步绑定银行卡接口
     */
    public static final String APP_bind_bank_one_step = "/appyinhangka/bangDingYinHang";
    /**
     * 第二步绑定银行卡接口
     */
    public static final String APP_bind_bank_two_step = "/appyinhangka/queRenBangDing";
    /**
     * 充值参数列表接口
     */
    public static final String APP_Recharge_params_list = "/appchongzhi/canshu";
    /**
     * 第一步充值接口
     */
    public static final String APP_Recharge_one_step = "/appchongzhi/chongzhione";
    /**
     * 第二步充值接口
     */
    public static final String APP_Recharge_two_step = "/appchongzhi/chongzhitwo";

    /**
     * 第一步提现接口
     */
    public static final String APP_tixian_shenQing = "/apptixian/shenQing";





    /**
     * 红包列表接口
     */
    public static final String APP_packet_details = "/apphongbao/lingqulist";
    /**
     * 红包状态接口
     */
    public static final String APP_packet_state = "/apphongbao/hongBaoState";
    /**
     * 群发红包接口
     */
    public static final String APP_sendPack_group = "/apphongbao/fahongbaoQun";
    /**
     * 个人发红包
     */
    public static final String APP_sendPack_friend = "/apphongbao/faGeRenHongBao";
    /**
     * 群个人领取红包
     */
    public static final String APP_receivePack_friend = "/apphongbao/lingQuGeRen";
    /**
     * 群领取红包接口
     */
    public static final String APP_receivePack_group = "/apphongbao/lingquQun";
    /**
     * 领取专属红包
     */
    public static final String APP_Receive_Exclusive_red_envelope = "/apphongbao/lingQuqunZhuanShuRen";
    /**
     * 群发专属红包
     */
    public static final String APP_Send_Exclusive_red_envelope = "/apphongbao/qunfazhuanshuHongBao";
    /**
     * 修改群成员红包状态
     */
    public static final String APP_hongbaostate = "/appqunchengyuan/updateHongBaoState";


    /**
     * 红包记录
     */
    public static final String APP_red_packet_records = "/apphongbaojiLu/list";


    /**
     * 发红包（密码）校验
     */
    public static final String APP_Pay_PWD_Verify = "/appjiaoyipass/jiaoYanYuanMiMa";


    /**
     * 提现服务费
     */
    public static final String APP_service_fee = "/apptixian/shouxvfei";


}
