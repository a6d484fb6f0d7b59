/*
 * Carries the order id the back end created, handed to a plug-in's doPay.
 */
package com.s.plugin.platform.model;

public class OrderInfo {
	public String cpOrderId;

	public OrderInfo(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
}
