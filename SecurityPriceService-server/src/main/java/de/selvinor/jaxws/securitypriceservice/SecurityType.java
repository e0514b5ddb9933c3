/*
 * Fixed set of security kinds, including UNKNOWN.
 */
package de.selvinor.jaxws.securitypriceservice;

public enum SecurityType {
  SHARE, INDEX_CERTIFICATE, OPTION, UNKNOWN;
}
