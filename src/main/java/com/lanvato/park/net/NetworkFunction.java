/*
 * Static wrappers that name each server action and its form fields. Each passes name and value
 * pairs to HttpClient.post, which appends the action to the server address and delivers the reply
 * to the given callback. The wrappers keep no state.
 */
package com.lanvato.park.net;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 服务器接口
 */
public class NetworkFunction {

	/** 获取短信验证码 */
	public static void getVerifyCode(HttpClient httpClient, String phone, RequestCallBack<String> callBack) {
		httpClient.post("user/getVerifyCode", callBack, "phone", phone);
	}

	/** 凭验证码修改密码 */
	public static void modifyPwd(HttpClient httpClient, String phone, String code, String password, RequestCallBack<String> callBack) {
		httpClient.post("user/modifyPwd", callBack, "phone", phone, "code", code, "password", password);
	}

	/** 获取城市的广告 */
	public static void getAdvert(HttpClient httpClient, int type, String city, RequestCallBack<String> callBack) {
		httpClient.post("advert/list", callBack, "type", type, "city", city);
	}

	/** 获取订单详情 */
	public static void getOrderDetail(HttpClient httpClient, int id, RequestCallBack<String> callBack) {
		httpClient.post("order/detail", callBack, "id", id);
	}

	/** 获取余额账户 */
	public static void getMyAccounts(HttpClient httpClient, int userId, String password, RequestCallBack<String> callBack) {
		// This call and the three voucher and order calls below send userId and the stored
		// password as form fields on each request.
		httpClient.post("account/my", callBack, "userId", userId, "password", password);
	}

	/** 获取可用的停车券 */
	public static void getMyVouchers(HttpClient httpClient, int userId, String password, int orderId, RequestCallBack<String> callBack) {
		// orderId limits the list to one order; the voucher screen sends 0 when it gets no orderId
		// extra.
		httpClient.post("voucher/list", callBack, "userId", userId, "password", password, "orderId", orderId);
	}

	/** 订单使用停车券 */
	public static void useVoucher(HttpClient httpClient, int userId, String password, int orderId, int voucherId, RequestCallBack<String> callBack) {
		// voucherId is sent as an int, and the voucher screen returns 0 when the user clears a
		// choice.
		httpClient.post("order/useVoucher", callBack, "userId", userId, "password", password, "orderId", orderId, "voucherId", voucherId);
	}

	/** 支付订单：payType 1 支付宝，2 微信，6 余额 */
	public static void payOrder(HttpClient httpClient, int userId, String password, String id, int payType, int orderId, RequestCallBack<String> callBack) {
		// id is sent as a string and orderId as an int, in the same request; payType takes the
		// numeric codes given above.
		httpClient.post("order/pay", callBack, "userId", userId, "password", password, "id", id, "payType", payType, "orderId", orderId);
	}
}
