/*
 * Shared string constants; AppRegister passes APP_ID to the IWXAPI registration.
 */
package com.example.wxpay;

public class Constants {
    // 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	// 商户API密钥
	public static final String API_KEY = "YOUR_API_KEY";

	// 微信AppId
	public static final String APP_ID = "YOUR_APP_ID";
}
