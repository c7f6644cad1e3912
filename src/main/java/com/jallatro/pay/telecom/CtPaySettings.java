/*
 * Created on first getInstance and then shared; every caller reads and writes the same public
 * fields, whose strings start empty.
 */
package com.jallatro.pay.telecom;

// 电信计费配置(由服务器下发, InitTask填写)
public final class CtPaySettings {
	private static CtPaySettings instance;
	public String shortCode = "";
	public String note = "";
	public String productName = "";
	public int serviceType;
	public String serviceDesc = "";

	public static CtPaySettings getInstance() {
		if (instance == null)
			instance = new CtPaySettings();
		return instance;
	}
}
