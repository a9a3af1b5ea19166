/*
 * Holds base URLs and relative endpoint paths for building request addresses. Relative paths begin
 * with "/" so they join onto a domain constant without an added separator.
 */
package com.torrizo.app.loansdklib.http;

public class ApiConstants {

    /**
     * Not final, so it can be reassigned. RP_SERVICE and RP_SERVICE_XV2 are built from it once,
     * during class initialization, so a later reassignment does not change them.
     */
    public static String U_51 = "https://www.lender.example";

    public static final String MAIN_DOMAIN_CC = "http://www.billing-cc.example";

    /**
     * 另外一个域名
     */
    public static final String MAIN_DOMAIN_API = "https://api.lender.example";

    public static final String MAIN_OPNE_API = "https://open.lender.example/service";

    /**
     * Holds the same value as MAIN_DOMAIN.
     */
    public static final String DOMAIN = "https://www.billing.example";

    /**
     * 主域名
     */
    public static final String MAIN_DOMAIN = "https://www.billing.example";

    /**
     * 获取支付宝auth所需参数
     */
    public static final String GET_ALIPAY_AUTHORITY = "/observice/bank/get_alipay_authority.ashx";

    /**
     * 支付宝登录地址
     */
    public static final String ALIPAY_LOGIN = "https://auth.alipay.com/login/index.htm";

    /**
     * 开启导入动作
     */
    public static final String URL_BANK_IMPORT_EXEC = "/observice/bank/exec_cmd.ashx";


    /**
     * 获取首页信息
     */
    public static final String URL_DO_FIRST_PAGE = "/observice/bank/load_first_page.ashx";

    /**
     * 同步手机联系人
     */
    public static final String URL_UPLOAD_CONTACT = "/zydservice/web/customers/contact/sync";

    /**
     * 贷款SDK初始状态检测
     */
    public static final String URL_SDK_CHECK = "/v1/auth/post/{tp_userid}";

    /**
     * Plain concatenation evaluated once, so both service URLs keep whatever value U_51 had when
     * the class loaded.
     */
    public static String RP_SERVICE = U_51 + "/51rp/rpdservice/x.htm";
    public static String RP_SERVICE_XV2 = U_51 + "/51rp/rpdservice/xv2.htm";

}
