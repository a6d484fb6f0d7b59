/*
 * Product and price fields that pay fills from the game's arguments before ordering.
 */
package com.s.plugin.platform.model;

public class PayInfo {
	public String productId;
	public String productName;
	public double amount;
	public int productCount;
}
