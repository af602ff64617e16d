/*
 * Holds the token and tradeNo that RequestParamBuilder.parsePayResult reads when payType is 3.
 */
package unnamed;

public final class UnionPayResponse {
   public String token;
   public String tradeNo;
}
