/*
 * Holds the Alipay order parameters that RequestParamBuilder.parsePayResult reads when payType is 1.
 */
package unnamed;

public final class AlipayResponse {
    public String partner;
    public String seller;
    public String outTradeNo;
    public String subject;
    public String body;
    public String totalFee;
    public String notifyUrl;
    public String sign;
    public String signType;
    public String externToken;
}
