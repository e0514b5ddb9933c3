/*
 * Builds a one-line trace text of a price and picks its extra fields by runtime type;
 * mixedPriceRequest prints each returned price through it.
 */
package de.selvinor.jaxws.securitypriceservice;

/**
 * Wraps a price of any kind for the trace: its kind, the security, bid, ask and the fields of that
 * kind.
 */
public class MySecurityPrice {

  private final AbstractSecurityPrice securityPrice;

  public MySecurityPrice(AbstractSecurityPrice securityPrice) {
    this.securityPrice = securityPrice;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    // For a share price with a security the result reads SharePrice[Name=…, WKN=…, ISIN=…, Bid=…,
    // Ask=…, Rate=…].
    stringBuilder.append(this.securityPrice.getClass().getSimpleName()).append("[");
    Security security = this.securityPrice.getSecurity();
    // Without a security the name, WKN and ISIN part is left out, so the text starts with Bid.
    if (security != null) {
      stringBuilder.append("Name=").append(security.getName()).append(", WKN=").append(security.getWKN()).append(", ISIN=").append(security.getISIN()).append(", ");
    }
    stringBuilder.append("Bid=").append(this.securityPrice.getBid()).append(", Ask=").append(this.securityPrice.getAsk());
    // Only the first matching kind adds fields; any other subclass, such as UnknownPrice, shows
    // just security, bid and ask.
    if (this.securityPrice instanceof SharePrice) {
      stringBuilder.append(", Rate=").append(((SharePrice) this.securityPrice).getRate());
    } else if (this.securityPrice instanceof IndexPrice) {
      stringBuilder.append(", Issuer=").append(((IndexPrice) this.securityPrice).getIssuer());
    } else if (this.securityPrice instanceof OptionPrice) {
      OptionPrice optionPrice = (OptionPrice) this.securityPrice;
      stringBuilder.append(", StrikePrice=").append(optionPrice.getStrikePrice()).append(", ExpirationDate=").append(optionPrice.getExpirationDate()).append(", Exercise=").append(optionPrice.getExercise());
    }
    stringBuilder.append("]");

    return stringBuilder.toString();
  }
}
