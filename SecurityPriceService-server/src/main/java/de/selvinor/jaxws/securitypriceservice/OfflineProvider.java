/*
 * Price strategy that contacts nothing: for any id it returns an UnknownPrice whose security is
 * named Offline Test, so the service can be tried without network access.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

/**
 * The "Offline" provider: asks no site and gives an UnknownPrice named "Offline Test" for each id.
 */
public class OfflineProvider implements PriceExtractorStrategy, Traceable {

  @Override
  public AbstractSecurityPrice extractPrice(String id) {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("AbstractSecurityPrice", this, "extractPrice(String id)");

    try {
      ObjectFactory objectFactory = new ObjectFactory();
      Security security = objectFactory.createSecurity();
      security.setName("Offline Test");
      // Length alone decides: 6 characters are taken as a WKN, 12 as an ISIN (DE0003333333 sets
      // the ISIN), any other length sets neither; a null id throws NullPointerException.
      if (id.length() == 6) {
        security.setWKN(id);
      } else if (id.length() == 12) {
        security.setISIN(id);
      }
      UnknownPrice unknownPrice = objectFactory.createUnknownPrice();
      unknownPrice.setSecurity(security);

      return unknownPrice;
    } finally {
      tracer.wayout();
    }
  }

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentQueueTracer();
  }
}
