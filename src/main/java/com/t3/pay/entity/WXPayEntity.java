/*
 * Holds a payment order response parsed by Gson. Annotated fields map snake_case keys such as
 * prepay_id, the rest map by their own names, and @Keep stops shrinking from renaming them so the
 * reflective mapping still matches.
 */
package com.t3.pay.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付
 */
@Keep
public class WXPayEntity {

    @SerializedName("return_code")
    public String returnCode;
    @SerializedName("return_msg")
    public String returnMsg;
    @SerializedName("APP")
    public String App;
    @SerializedName("mch_id")
    public String mchId;
    @SerializedName("nonce_str")
    public String nonceStr;
    public String sign;
    @SerializedName("result_code")
    public String resultCode;
    @SerializedName("prepay_id")
    public String prepayId;
    @SerializedName("trade_type")
    public String tradeType;

    public String appid;
    public String pkg;
    public String timestamp;
    /**
     * package is a Java keyword, so that JSON key is mapped onto mpackage.
     */
    @SerializedName("package")
    public String mpackage;

}
