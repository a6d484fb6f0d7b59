/* Stand-in for the channel SDK (com.junhai), a sign-in and billing service that can't be had here. */
package com.junhai.base.bean;

public class Order {
    public int money, productCount, productType;
    public String cpOrderId, productId, productName, productDescription, notifyUrl, payExtraData;

    public void setMoney(int money) { this.money = money; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductCount(int productCount) { this.productCount = productCount; }
    public void setProductDescription(String productDescription) { this.productDescription = productDescription; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public void setProductType(int productType) { this.productType = productType; }
    public void setPayExtraData(String payExtraData) { this.payExtraData = payExtraData; }
}
