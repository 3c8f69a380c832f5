/*
 * Collects server endpoint strings as static fields. Most are built by appending a path to HTTP.
 * Many end in a parameter name plus '=' or in a path segment such as '/sid/', so callers append
 * the id value straight onto the string. FORGET_NEW_PWD ends in a bare '?' for the caller's query,
 * and MYACCOUNT already carries a complete query. TOKEN is only an 'acesid=' fragment for callers
 * to join with a value, and IMAGE, HTTP_UPDATE, JISHIHTTP and JISHIPL are separate literals not
 * derived from HTTP. CHANGE_PWD and FORGET_NEW_PWD share one path, and COLLECT_SELLER and
 * COLLECT_JISHI differ only in their parameter name.
 */
package com.alrilor.network;

/**
 * 网络请求地址
 */
public class HttpUrls {

    /** 接口根地址  **/
    public static final String HTTP = "https://api.wellness-booking.example/index.php";


    /** 图片  **/
    public static final String IMAGE = "https://img.wellness-booking.example";

    /***** 检查更新 *****/

    public static final String HTTP_UPDATE = "https://api.wellness-booking.example/app/Android/app.apk";


    /***************************************** 首页 ******************************************/

    /**
     * 账号注册接口
     **/
    public static final String REGISTER = HTTP+"/Signup/phoneRegister";

    /***
     * 手机号注册登录
     **/
    public static final String ENROLL_LOGIN = HTTP+"/Login/regByPhone";

    /***
     * 发送验证码给用户
     **/
    public static final String VERIFY = HTTP+"/Signup/sendSMSCode";

    /***
     * 第一次登陆检查是否已认证
     **/
    public static final String PUTIN = HTTP+"/Login/checkFoundCode?phone_num=";


    /***
     * 重置密码验证电话号码
     **/
    public static final String FORGET_VERIFY = HTTP+"/Signup/phoneFound?phoneNum=";


    /***
     * 重置密码设置新密码
     **/
    public static final String FORGET_NEW_PWD = HTTP+"/Login/resetPwd?";


    /***
     * 判断用户是否登录
     **/
    public static final String LOGINSTATE = HTTP+"/Login/isLogin";


    /***
     * 登录
     **/
    public static final String LOGIN = HTTP+"/Login/login";


    /***
     * 首页技师
     **/
    public static final String HOME_JISHI = HTTP+"/Jishi/getHotJishi";

    /***
     * 首页商家
     **/
    public static final String HOME_SELLER = HTTP+"/Seller/getHotSeller";

    /***
     * 特价活动
     **/
    public static final String FLASHSALE = HTTP+"/Product/cheapProduct";


    /***************************************** 首页end ******************************************/


    /**************************************** 商家 ********************************************/

    /***
     * 商家列表
     **/
    public static final String MERCHANT_SELLER = HTTP+"/Seller/getSellerList";


    /***
     * 搜索商家
     **/
    public static final String SEEK_SELLER = HTTP+"/Seller/searchSeller?sname=";


    /***
     * 商家详情头部
     ***/
    public static final String SELLER_DETAILS = HTTP+"/Seller/getSellerInfo?sid=";

    /***
     * 商家提供的服务
     ***/
    public static final String SELLER_FACILITY = HTTP+"/Seller/getlabels?sid=";


    /***
     * 商家相册
     **/
    public static final String SELLER_PHOTOS = HTTP+"/Seller/getAllGallery?sid=";


    /***
     * 商家项目
     **/
    public static final String SELLER_SERVICE = HTTP+"/Product/getServiceItems?sid=";

    /***
     * 商家特价项目
     **/
    public static final String SELLER_PURCHASE = HTTP+"/Product/getCheap?product_id=";

    /***
     * 商家技师
     **/
    public static final String SELLER_JISHI = HTTP+"/Jishi/getJishiList/sid/";

    /***
     * 商家评论
     **/
    public static final String SELLER_COMMENT = HTTP+"/Seller/getCommentS?sid=";

    /***************************************** 商家end ******************************************/

    /***
     * 访问服务器的ID
     ***/
    public static final String TOKEN = "acesid=";

    /***
     * ***************************************技师*****************************************
     ***/

    /***
     * 服务器根地址
     **/
    public static final String JISHIHTTP = "https://api.wellness-booking.example";

    /***
     * 接口根路径
     **/
    public static final String JISHIPL = "https://api.wellness-booking.example/index.php/";

    /***
     * 技师详情
     **/
    public static final String JISHI_DETAILS = HTTP+ "/Jishi/getJishiInfo?jid=";

    /***
     * 按项目获取技师列表
     **/
    public static final String INDENTJISHI = HTTP+"/Jishi/getJishiList?product_id=";

    /***
     * 技师预约情况
     **/
    public static final String JISHIBOOKING = HTTP+"/Order/getJishiBooking?jid=";

    /***************************************** 技师end ******************************************/

    /***************************************** 预约 *****************************************/

    /***
     * 技师预约
     **/
    public static final String YUYUEJISHI = HTTP+"/Order/bookjishi";

    /***
     * 我的预约详情
     **/
    public static final String JISHIYUYUEXIANGQING = HTTP+"/Book/detail?book_id=";

    /***
     * 取消技师预约
     **/
    public static final String QUXIAOJISHIYUYUE = HTTP+"/Book/cancel?book_id=";

    /***
     * 未过期预约
     **/
    public static final String NOTOVERDUE = HTTP+"/Book/notConsumed";

    /***
     * 已完成
     **/
    public static final String NOTEVALUATE = HTTP+"/Book/consumed";

    /***
     * 预约下单
     **/
    public static final String FIRST_SUBMIT = HTTP+"/Order/firstSubmit?product_id=";

    /***
     * 全部服务
     **/
    public static final String GET_SERVICE_DETAIL = HTTP+"/Customer/getServiceDetail";


    /***************************************** 预约end *****************************************/

    /***************************************** 订单 *****************************************/
    /***
     * 已付款
     **/
    public static final String NOTCONSUMED = HTTP+"/Order/notConsumedOrders";

    /***
     * 已消费
     **/
    public static final String CONSUMED = HTTP+"/Order/consumedOrders";

    /***
     * 待付款
     **/
    public static final String NOTPAYMENT = HTTP+"/Order/notPayOrders";

    /***
     * 退款
     **/
    public static final String REFUND = HTTP+"/Order/tuikuanOrders";

    /***
     * 付款
     **/
    public static final String PAYMENT = HTTP+"/Order/payAgain";

    /***
     * 订单详情
     **/
    public static final String INDENTDETAILS = HTTP+ "/Order/orderDetail?coid=";

    /***************************************** 订单end *****************************************/

    /***************************************** 个人中心 *****************************************/
    /***
     * 我的账户
     **/
    public static final String MYACCOUNT = HTTP+"/Customer/getInfo?sid=10&gid=29";

    /***
     * 修改昵称
     **/
    public static final String CHANGE_CNAME = HTTP+"/Customer/change_cname?cname=";

    /***
     * 账号信息
     **/
    public static final String ME_ZHANGHU = HTTP+"/Customer/myAccount";

    /***
     * 收藏商家
     **/
    public static final String COLLECT_SELLER = HTTP+"/Customer/favorite?sid=";

    /***
     * 收藏技师
     **/
    public static final String COLLECT_JISHI = HTTP+"/Customer/favorite?jid=";

    /***
     * 取消收藏商家
     **/
    public static final String NOTCOLLECT_SELLER = HTTP+"/Customer/notFavoriteSeller?sid=";

    /***
     * 取消收藏技师
     **/
    public static final String NOTCOLLECT_JISHI = HTTP+"/Customer/notFavoriteJishi?jid=";

    /***
     * 用户反馈
     **/
    public static final String USER_FEEDBACK = HTTP+"/More/feedBack";

    /***
     * 我的消息
     **/
    public static final String ME_MESSAGE = HTTP+"/Customer/system_message";


    /***
     * 收藏列表(技师)
     **/
    public static final String ME_JISHI_FAVORITE = HTTP+"/Customer/getJishiFavorite";

    /***
     * 收藏列表(商家)
     **/
    public static final String ME_SELLER_FAVORITE = HTTP+"/Customer/getSellerFavorite";

    /***
     * 加入我们
     **/
    public static final String JOINUS = HTTP+"/More/joinUs";


    /***
     * 注销客户端
     **/

    public static final String SIGNOUT = HTTP+"/Customer/signout";


    /***
     * 我的点评(商家)
     **/
    public static final String ME_S_CONMMENT = HTTP+"/Comment/getMyCommentS";


    /***
     * 我的点评(技师)
     **/
    public static final String ME_JISHI_CONMENT = HTTP+"/Comment/getMyCommentJ";


    /***
     * 点评商家
     **/
    public static final String COMMENTSELLER = HTTP+"/Comment/commentSeller";


    /***
     *  点评技师
     **/
    public static final String COMMENTJISHI = HTTP+"/Comment/commentJishi";


    /***
     * 修改密码（POST：kind=1, old_pwd, new_pwd）
     */
    public static final String CHANGE_PWD = HTTP+"/Login/resetPwd";

    /*********************************************************************************************
     * ***
     * 优惠卡包
     ***/
    /***
     * 优惠卡包数量
     **/
    public static final String KABAO_NUM = HTTP+"/Coupon/getCouponCount";

    /***
     * 优惠卡包列表
     **/
    public static final String KABAO_LIST = HTTP+"/Coupon/getCouponList";

    /***************************************** 个人中心end *****************************************/

    /***
     * 订单数量
     **/
    public static final String DINGDAN_NUM = HTTP+"/Customer/getOrderStatus";

    /***
     * 微信登录
     **/
    public static final String WX_LOGIN = HTTP+"/wx/appLogin";

    /***
     * 微信绑定已有账号
     **/
    public static final String WX_BINGDING = HTTP+"/wx/register";

    /***
     * 注册进入获取注册赠送优惠券
     **/
    public static final String REGISTER_GIFT = HTTP + "/Activity/registerCoupon";

    /***************************************** Paypal *****************************************/

    /** 获取token的值 **/
    public static String TOKEN_PAYPAL;
    /** 购买失败的URL **/
    public static final String TUIKUAN_PAYPAL = HTTP + "/Order/tuikuan";
    /** 退款的url **/
    public static final String TUIKUAN = HTTP + "/Payment/refund";

    /**************************************** 取消订单 *****************************************/
    /**
     * 取消普通订单
     */
    public static final String CANCEL = HTTP + "/Book/notUsed";

    /**************************************** 分享 *****************************************/
    /**
     * 优惠券分享链接
     */
    public final static String SHARE_URL = HTTP + "/Coupon/couponshare";

   /**
    * 经纬度
    * */
    public static Double latitude;
    /**
     * Coordinates are boxed Double, so they read as null until some code assigns them, and
     * unboxing them into a double before that throws NullPointerException. Like TOKEN_PAYPAL,
     * these are writable public statics rather than constants, so whatever code sets them last
     * decides what every reader gets.
     */
    public static Double longitude;
}
