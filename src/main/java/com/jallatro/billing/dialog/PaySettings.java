/*
 * Built on the first getInstance call and shared afterwards; callers read and write its public
 * fields directly, strings starting empty.
 */
package com.jallatro.billing.dialog;

// 联通计费配置(由服务器下发, InitTask填写)
public final class PaySettings {
	private static PaySettings instance;
	public String shortCode = "";
	public String note = "";
	public String productName = "";
	public int serviceType;
	public String serviceDesc = "";

	public static PaySettings getInstance() {
		if (instance == null)
			instance = new PaySettings();
		return instance;
	}
}
