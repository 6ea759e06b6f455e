/*
 * Holds the integer result codes used across the SDK as public constants, grouped by numeric band:
 * 100–104 for login and registration outcomes, 200 for overall success, 400–440 for request,
 * payment and account errors, 500–503 for payment results, 2000–2022 for download and install
 * failures, and 3001–3002 for data problems. No two constants share a value, so a code can be
 * compared directly with == and identifies exactly one constant.
 */
package com.welbevo.stsdk.base.exception;

/**
 * Declares only static final ints and no behaviour, so it is used purely by static reference.
 * Values inside a band are not contiguous: 403, 404, 407–410 and 422–429 have no constant, and 440
 * sits apart from the rest of the 400s. A range check alone therefore does not prove that a code
 * is a known one.
 */
public class ErrorCode {
	/** 下载失败 */
	public static final int RED_DOWNLOAD_FAILED = 2000;
	/** apk无效 */
	public static final int INVALID_APK = 2001;
	/** apk对应的下载链接失效 */
	public static final int INVALID_LINK = 2002;
	/** 内存不足 */
	public static final int NO_ENOUGH_MEMORY = 2003;
	/** 已存在相同名称的应用 */
	public static final int EXIST_SANMNAME_APP = 2004;
	/** 共享应用所对应的用户不存在 */
	public static final int SHARE_USER_NOT_EXIST = 2005;
	/** 共享应用不能共存 */
	public static final int VERSION_NOT_COEXCIT = 2006;
	/** 共享应用使用了非共享应用用户的签名 */
	public static final int SHARED_USER_SIGN_ERROR = 2007;
	/** 共享库名称存在 */
	public static final int SHARED_LIB_EXICT = 2008;
	/** 共享库名称无效 */
	public static final int SHARED_LIB_INVALID = 2009;
	/** 添加已存在的ContentProvider */
	public static final int PROVING_FAILED = 2010;
	/** 旧的系统版本不支持 */
	public static final int SYSTEM_VERSION_OLD = 2011;
	/** 已存在相同名称的ContentProvider */
	public static final int EXICT_SANME_NAME_PROVIDER = 2012;
	/** 新的系统版本不支持 */
	public static final int SYSTEM_VERSION_NEW = 2013;
	/** 不允许测试 */
	public static final int NOT_PERMIT_TEST = 2014;
	/** Instrumentation重复 */
	public static final int CODE_COEXICT = 2015;
	/** 使用了无效的功能 */
	public static final int USED_INVALID_FEATURES = 2016;
	/** sd卡内存不足 */
	public static final int SD_FAILED = 2017;
	/** 安装地址无效 */
	public static final int INVALID_INSTALL_PATH = 2018;
	/** sd卡不存在 */
	public static final int SD_NOT_EXICT = 2019;
	/** apk 安装失败 */
	public static final int SYSTEM_INSTALL_FAILED = 2020;
	/** 未安装 */
	public static final int NOT_INSTALL = 2021;
	/** apk不存在key文件 */
	public static final int NOT_EXICT_KEY = 2022;
	/** 全部成功 */
	public static final int CODE_SUCCESS = 200;
	/** 提交失败 */
	public static final int CODE_SUBMIT_FAILED = 400;
	/** 连接失败 */
	public static final int CODE_LINK_FAILED = 401;
	/** 密钥错误 */
	public static final int CODE_KEY_ERROR = 402;
	/** 参数缺失 */
	public static final int CODE_PARAMETER_MISS = 405;
	/** 签名错误 */
	public static final int CODE_SIGN_ERROR = 406;
	
	/**
	 * 系统级
	 */
	public static final int CODE_SYSTEM_ERROR = 411;
	/** 数据格式错误 */
	public static final int CODE_DATA_FORMATE_ERROR = 412;
	/** 支付宝异常 */
	public static final int CODE_ZHIFUBAO_ERROR = 413;
	/** 账号被禁用了 */
	public static final int CODE_USER_ENABLE = 414;
	/** 绑定失败 */
	public static final int CODE_BANGDING_FAILED = 415;
	/** 订单支付失败 */
	public static final int CODE_ORDER_PAY_FAILED = 416;
	/** 重新绑定 */
	public static final int CODE_RE_BANDING = 417;
	/** 支付服务升级 */
	public static final int CODE_PAY_SERVICES_UPDATE = 418;
	/** 网页支付失败 */
	public static final int CODE_WEBPAGE_PAY_FAILED = 419;
	/** 用户取消 */
	public static final int CODE_USER_CANCLE = 420;
	/** 支付结果确认中 */
	public static final int CODE_PAY_RESULT_CONFIRM = 421;
	/** 网络错误 */
	public static final int CODE_NET_WORK_ERROR = 430;

	/** 注册成功 */
	public static final int CODE_REGISTER_SUCCESS = 100;
	/** 登录成功 */
	public static final int CODE_LOGIN_SUCCESS = 101;
	/** 授权登陆成功 */
	public static final int CODE_AUTHLOGIN_SUCCESS = 103;
	/** 合作商登陆成功 */
	public static final int CODE_PARTNER_SUCCESS = 102;
	/** 用户取消登录 */
	public static final int CODE_LOGIN_CANCEL = 104;
	
	/** 支付宝支付成功 */
	public static final int CODE_ALIPAY_SUCCESS = 500;
	/** 微信支付成功 */
	public static final int CODE_WXPAY_SUCCESS = 501;
	/** 用户取消微信支付 */
	public static final int CODE_WXPAY_CANCEL = 502;
	/** 微信AppID配置错误 */
	public static final int CODE_WXPAY_APPID_ERROR = 503;
	/** 微信配置错误 */
	public static final int CODE_WEIXIN_SETTING_ERROR = 440;

	/**
	 * The 3000 band is separate from CODE_DATA_FORMATE_ERROR (412) above. DATA_FORMAT_ERROR (3002)
	 * and 412 describe the same kind of problem with different values, so a check for one of them
	 * does not match the other.
	 */
	public static final int DATA_EMPTY = 3001;// 数据为空
	public static final int DATA_FORMAT_ERROR = 3002;// 数据格式错误
}
