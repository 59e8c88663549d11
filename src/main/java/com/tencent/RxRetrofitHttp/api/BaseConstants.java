/*
 * Fixed values shared across the app: an integer app id, a theme color in #RRGGBB hex form, an
 * integer request code, and string keys for account, login, chat, room, skin and header data. None
 * of these constants hold state, and the class is read only through its static fields.
 */
package com.tencent.RxRetrofitHttp.api;

public class BaseConstants {

    /**
     * 腾讯云相关
     */
    public static final int SDKAPPID = 0;

    /**
     * 主题颜色
     */
    public static final String COLOR_THEME = "#5250BE";


    public static final int CHOOSE_REQUEST_XXImage = 1899 ;

    public static final String  ACCOUNT= "account";



    public final static String PWD= "password";

    public static final String USER_sig = "userSig";




    public static final String MESSAGE_INFO = "messageInfo";
    public static final String CHAT_INFO = "chatInfo";



    public static final String USER_tengxuncode = "tengxuncode";

    public static final String USER_ADMINISTRATOR = "administrator";

    public static final String USER_NEW_ADMIN = "xinadmin";


    public static final String APP_TX_Roomcode= "RoomCode";

    public static final String CHAT_Font_size = "chat_font_size";

    public static final String USER_Skin = "skin_color";






    public static final String ROOM= "room";

    public static final String  AUTO_LOGIN = "auto_login";

    /**
     * USER_Token is "token" while HEADER_Token is "Token". Java string equality is case-sensitive,
     * so these are two distinct keys and must not be swapped for each other.
     */
    public static final String USER_Token = "token";




    public static final String USERINFO = "userInfo";

    public static final String LOGOUT = "logout";

    public static final String ICON_URL = "icon_url";

    /**
     * Header
     */
    public static final String HEADER_Token = "Token";



    public static final String HEADER_PhoneCode = "PhoneCode";

    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";


}
