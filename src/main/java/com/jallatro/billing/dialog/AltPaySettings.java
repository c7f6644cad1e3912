/*
 * Lazily created on the first getInstance call; all callers share one instance and its public
 * fields, whose strings start empty.
 */
package com.jallatro.billing.dialog;

// 联通备用计费配置(由服务器下发, InitTask填写)
public final class AltPaySettings {
	private static AltPaySettings instance;
	public String shortCode = "";
	public String note = "";
	public String productName = "";
	public int serviceType;
	public String serviceDesc = "";

	public static AltPaySettings getInstance() {
		if (instance == null)
			instance = new AltPaySettings();
		return instance;
	}
}
