/*
 * Maps one security id from a request to its price.
 */
package de.selvinor.jaxws.securitypriceservice;

public interface PriceExtractorStrategy {

  AbstractSecurityPrice extractPrice(String id) throws SecurityPriceServiceException;
}
