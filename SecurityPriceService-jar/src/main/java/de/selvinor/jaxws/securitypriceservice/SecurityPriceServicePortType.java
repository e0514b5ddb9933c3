/*
 * Service endpoint interface with one SOAP operation, findPrice. It uses bare parameter style, so
 * the request and response objects are the whole message body elements. A service fault surfaces
 * as SecurityPriceServiceException.
 */
package de.selvinor.jaxws.securitypriceservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "SecurityPriceServicePortType", targetNamespace = "http://securityprices.example/SecurityPriceService")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Pulls the ObjectFactory element declarations into the JAXB context, including the WKN and
    // ISIN elements scoped to the request.
    ObjectFactory.class
})
public interface SecurityPriceServicePortType {


    /**
     * 
     * @param securityPriceServiceRequest
     * @return
     *     returns the SecurityPriceServiceResponse
     * @throws SecurityPriceServiceException
     */
    @WebMethod(action = "http://securityprices.example/SecurityPriceService/findPrice")
    @WebResult(name = "SecurityPriceServiceResponse", targetNamespace = "http://securityprices.example/SecurityPriceService", partName = "SecurityPriceServiceResponse")
    public SecurityPriceServiceResponse findPrice(
        @WebParam(name = "SecurityPriceServiceRequest", targetNamespace = "http://securityprices.example/SecurityPriceService", partName = "SecurityPriceServiceRequest")
        SecurityPriceServiceRequest securityPriceServiceRequest)
        throws SecurityPriceServiceException
    ;

}
