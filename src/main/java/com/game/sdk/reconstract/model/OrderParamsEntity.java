/*
 * Flat string bean of the pay plug-in's order request, reached through
 * OrderResultEntity.ChannelOrderInfo.params.
 */
package com.game.sdk.reconstract.model;

/**
 * The pay plug-in's request fields of one order.
 */
public class OrderParamsEntity {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String funcode;
    public String deviceType;
    public String version;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    /**
     * Carried as given, with mhtSignType naming the method used; no signing happens in this class.
     */
    public String mhtSignature;
    public String mhtSignType;
}
