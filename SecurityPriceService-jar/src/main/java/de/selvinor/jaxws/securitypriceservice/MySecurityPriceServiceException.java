package de.selvinor.jaxws.securitypriceservice;

/**
 * Exception built from a {@link SecurityPriceServiceFault}, taking its message from the fault. It mirrors the exception declared by the service's port.
 * 
 */
public class MySecurityPriceServiceException extends SecurityPriceServiceException {

    public MySecurityPriceServiceException(SecurityPriceServiceFault securityPriceServiceFault) {
        // The fault must not be null; calling getMessage() on null throws a NullPointerException.
        super(securityPriceServiceFault.getMessage(), securityPriceServiceFault);
    }
}
