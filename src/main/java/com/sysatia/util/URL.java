/*
 * Holds every server endpoint the app calls, as string constants. Most are built by appending an
 * act/op query pair to the index.php entry point, so the pair alone picks the server action. The
 * payment notify constants instead append a script file name to the directory in BASE_IP. A few
 * constants end in an open parameter (pid=, or the trailing title= of TEST_URL), so callers must
 * append the value themselves. Some pairs produce identical strings: REMOVE_URL and
 * DELETEORDER_URL, and TWO_URL and ALIPAY_URL.
 */
package com.sysatia.util;

/**
 * Every member is a static final String built from literals, so each one is a compile-time
 * constant. Java inlines such constants into the classes that use them, so changing a value here
 * only takes effect in classes that are recompiled.
 */
public class URL {
	// 基地址
	public final static String BASE_IP = "http://203.0.113.10/jjfw/app/";
	/**
	 * The host and path are written out again here rather than built from BASE_IP. Moving the
	 * server therefore means editing both constants, or the query endpoints and the script
	 * endpoints will point at different hosts.
	 */
	public final static String BASE_URL = "http://203.0.113.10/jjfw/app/index.php";

	// 微信
	public final static String PAY_WX_URL = BASE_IP + "wxorderurlorder.php";
	/**
	 * BASE_IP already ends in a slash, so the script name is appended directly. These endpoints
	 * bypass index.php and its act/op routing.
	 */
	public final static String PAY_WX_CZ_URL = BASE_IP
			+ "wxnotifyurlpredeposit.php";

	/**
	 * 添加地址
	 */
	public static final String ADDADDRESS_URL = BASE_URL
			+ "?act=address&op=addressinsert";
	/**
	 * 删除地址
	 */
	public static final String DEADDRESS_URL = BASE_URL
			+ "?act=address&op=addressdelete";
	/**
	 * 设为默认地址
	 */
	public static final String DEFAADDRESS_URL = BASE_URL
			+ "?act=address&op=addressdefault";
	/**
	 * 查询地址
	 */
	public static final String READDRESS_URL = BASE_URL
			+ "?act=address&op=addressselect";

	/**
	 * 登录
	 */
	public final static String LOGIN_URL = BASE_URL
			+ "?act=member&op=checkMember";
	/**
	 * 三级级联
	 */
	public final static String MORE_URL = BASE_URL
			+ "?act=cartegory&op=Classification";
	/**
	 * 获取验证码
	 */
	public final static String TEST_URL = BASE_URL
			+ "?act=member&op=PhoneCheck&phone=&contain=152221&title=";
	/**
	 * 推荐情况
	 */
	public final static String REFEREH_URL = BASE_URL
			+ "?act=cms&op=cmsupbreak";
	/**
	 * 新闻
	 */
	public final static String QMNEW_URL = BASE_URL + "?act=cms&op=cmsnews";
	/**
	 * 图片地址
	 */
	public final static String IMAGE_URL = BASE_URL
			+ "?act=adv&op=getAdvByP&pid=";
	/**
	 * 退出登录
	 */
	public final static String OUT_URL = BASE_URL
			+ "?act=member&op=logoff";
	/**
	 * 更多新闻
	 */
	public final static String MORENEWS_URL = BASE_URL
			+ "?act=cms&op=cmsmore";

	/**
	 * 获取订单参数
	 */
	public final static String ORDERID_URL = BASE_URL
			+ "?act=pay&op=paynumbers";
	/**
	 * Like the WeChat constants, the Alipay notify endpoints are script files under BASE_IP, not
	 * act/op queries on BASE_URL.
	 */
	public final static String PAY_ALI_URL = BASE_IP + "alipaynotify_url.php";
	/**
	 * Both _CZ constants point at predeposit scripts, which are separate from the order-payment
	 * scripts above them.
	 */
	public final static String PAY_ALI_CZ_URL = BASE_IP + "alipaynotify_predeposit.php";
	
	/**
	 * 下订单
	 */
	public final static String ORDER_URL = BASE_URL
			+ "?act=order&op=orderinformation";

	/**
	 * 获取个人信息
	 */
	public final static String NAME_URL = BASE_URL
			+ "?act=member&op=userdata";

	/**
	 * 版本更新
	 */
	public final static String UPDATE_URL = BASE_URL
			+ "?act=version&op=version";

	/**
	 * 修改个人信息
	 */
	public final static String XIUGAI_URL = BASE_URL
			+ "?act=member&op=modifydata";
	/**
	 * 投诉
	 */
	public final static String FEED_URL = BASE_URL
			+ "?act=member&op=complain";
	/**
	 * 未完成订单
	 */
	public final static String UNDONEORDER_URL = BASE_URL
			+ "?act=order&op=orderUnfinished";

	/**
	 * 删除订单
	 */
	public final static String REMOVE_URL = BASE_URL
			+ "?act=order&op=orderdelete";
	/**
	 * 两级
	 */
	public final static String DOUBLE_URL = BASE_URL
			+ "?act=twoclass&op=twoclass";

	/**
	 * 完成订单2
	 */
	public final static String TWO_URL = BASE_URL
			+ "?act=pay&op=payreturn";

	/**
	 * 取消订单
	 */
	public final static String ORDERCANCEL_URL = BASE_URL
			+ "?act=order&op=orderstate";
	/**
	 * 余额
	 */
	public final static String YUE_URL = BASE_URL
			+ "?act=predeposit&op=select";
	/**
	 * 余额支付
	 */
	public final static String YUEPAY_URL = BASE_URL
			+ "?act=pay&op=predeposit";
	/**
	 * 余额支付宝充值
	 */
	public final static String YUEALIPAY_URL = BASE_URL
			+ "?act=predeposit&op=recharge";
	/**
	 * 余额支付宝充值
	 */
	public final static String YUYALIPAY_URL1 = BASE_URL
			+ "?act=predeposit&op=recharges";
	
	/**
	 * 服务详情
	 */
	public final static String DETATIL_URL = BASE_URL
			+ "?act=goods&op=goodsdetails";
	/**
	 * 我的订单详情
	 */
	public final static String ORDERDETAIL_URL = BASE_URL
			+ "?act=order&op=oneassigned_order";
	/**
	 * 设为默认
	 */
	public final static String DEFAULT_URL = BASE_URL
			+ "?act=address&op=addressdefault1";
	/**
	 * 所有订单
	 */
	public final static String ALLORDER_URL = BASE_URL
			+ "?act=order&op=orderAll";

	/**
	 * 操作订单
	 */
	public final static String COMPLETE_URL = BASE_URL
			+ "?act=staff&op=complete";

	/**
	 * 已完成订单
	 */
	public final static String FINISHORDER_URL = BASE_URL
			+ "?act=order&op=orderCompleted";

	/**
	 * 评价订单
	 */
	public final static String COMMENT_URL = BASE_URL
			+ "?act=order&op=comment";
	/**
	 * 预约订单
	 */
	public final static String YUYUEORDER_URL = BASE_URL
			+ "?act=order&op=appointment";
	/**
	 * 删除订单
	 */
	public final static String DELETEORDER_URL = BASE_URL
			+ "?act=order&op=orderdelete";
	/**
	 * 支付返回
	 */
	public final static String ALIPAY_URL = BASE_URL
			+ "?act=pay&op=payreturn";

}
