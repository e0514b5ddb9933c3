package de.selvinor.jaxws.securitypriceservice;

import javax.xml.ws.WebFault;

/**
 * The name ties this exception to the SecurityPriceServiceFault detail element. The detail content
 * is exposed through getFaultInfo.
 */
@WebFault(name = "SecurityPriceServiceFault", targetNamespace = "http://securityprices.example/SecurityPriceService")
public class SecurityPriceServiceException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private SecurityPriceServiceFault securityPriceServiceFault;

    /**
     * The first three constructors leave the fault info unset, so getFaultInfo returns null for
     * such exceptions.
     */
    public SecurityPriceServiceException() {
        super();
    }

    /**
     * 
     * @param message
     */
    public SecurityPriceServiceException(String message) {
        super(message);
    }

    /**
     * 
     * @param message
     * @param cause
     */
    public SecurityPriceServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * @param message
     * @param securityPriceServiceFault
     */
    public SecurityPriceServiceException(String message, SecurityPriceServiceFault securityPriceServiceFault) {
        super(message);
        this.securityPriceServiceFault = securityPriceServiceFault;
    }

    /**
     * 
     * @param message
     * @param securityPriceServiceFault
     * @param cause
     */
    public SecurityPriceServiceException(String message, SecurityPriceServiceFault securityPriceServiceFault, Throwable cause) {
        super(message, cause);
        this.securityPriceServiceFault = securityPriceServiceFault;
    }

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     * @return
     *     returns the {@link SecurityPriceServiceFault}
     */
    public SecurityPriceServiceFault getFaultInfo() {
        return securityPriceServiceFault;
    }
}
