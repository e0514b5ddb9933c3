/*
 * JAX-WS client entry point for the security price service. The default WSDL URL is resolved once,
 * in the static initializer, into WSDL_LOCATION. Each constructor hands either that URL or a
 * caller's URL, plus a service QName, to Service. getSecurityPriceServicePort then returns a proxy
 * typed to SecurityPriceServicePortType and bound to the SecurityPriceServicePort QName. Callers
 * build the service first, then get a port, then call findPrice on it.
 */
package de.selvinor.jaxws.securitypriceservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SecurityPriceService", targetNamespace = "http://securityprices.example/SecurityPriceService", wsdlLocation = "file:/C:/Users/jdoe/Documents/JAX-WS-Labor/SecurityPriceService/SecurityPriceService-jar/src/main/resources/example/wsdl/SecurityPriceService.wsdl")
public class SecurityPriceService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://securityprices.example/SecurityPriceService", "SecurityPriceService");
    public final static QName SecurityPriceServicePort = new QName("http://securityprices.example/SecurityPriceService", "SecurityPriceServicePort");

    static {
        // url stays null if the URL cannot be built, so WSDL_LOCATION becomes null and the
        // constructors without a URL argument pass null to Service.
        URL url = null;
        try {
            url = new URL("file:/C:/Users/jdoe/Documents/JAX-WS-Labor/SecurityPriceService/SecurityPriceService-jar/src/main/resources/example/wsdl/SecurityPriceService.wsdl");
        } catch (MalformedURLException e) {
            // The failure is only logged at INFO level, so class loading still completes and the
            // problem shows up later, when a service is built.
            Logger.getLogger(SecurityPriceService.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/C:/Users/jdoe/Documents/JAX-WS-Labor/SecurityPriceService/SecurityPriceService-jar/src/main/resources/example/wsdl/SecurityPriceService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Constructors taking a URL ignore WSDL_LOCATION; those without a QName argument fall back to
     * SERVICE.
     */
    public SecurityPriceService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public SecurityPriceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SecurityPriceService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public SecurityPriceService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public SecurityPriceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public SecurityPriceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SecurityPriceServicePortType
     */
    @WebEndpoint(name = "SecurityPriceServicePort")
    public SecurityPriceServicePortType getSecurityPriceServicePort() {
        // The proxy is built against SecurityPriceServicePortType, so findPrice calls are sent to
        // the endpoint named by SecurityPriceServicePort.
        return super.getPort(SecurityPriceServicePort, SecurityPriceServicePortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SecurityPriceServicePortType
     */
    @WebEndpoint(name = "SecurityPriceServicePort")
    public SecurityPriceServicePortType getSecurityPriceServicePort(WebServiceFeature... features) {
        return super.getPort(SecurityPriceServicePort, SecurityPriceServicePortType.class, features);
    }

}
