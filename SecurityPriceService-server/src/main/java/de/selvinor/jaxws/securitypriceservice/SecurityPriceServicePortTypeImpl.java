/*
 * SOAP endpoint for price queries. findPrice first checks the request's transaction id against the
 * shared application-scoped TransactionIDMap and records it, then looks up the named provider
 * among the strategies built in the constructor, asks it for one price per WKN or ISIN and stamps
 * the response with the current time. Each rejection is thrown as MySecurityPriceServiceException
 * carrying a fault whose message names the cause.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.LogLevel;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.jws.HandlerChain;
import javax.jws.WebService;
import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

@WebService(endpointInterface = "de.selvinor.jaxws.securitypriceservice.SecurityPriceServicePortType",
        serviceName = "SecurityPriceService")
@HandlerChain(file = "SecurityPriceService_handler.xml")
public class SecurityPriceServicePortTypeImpl implements SecurityPriceServicePortType, Traceable {

  /**
   * Keys are matched exactly against the request's provider name, so offline or onvista are
   * unknown; the map is filled only in the constructor.
   */
  private final Map<String, PriceExtractorStrategy> strategies = new HashMap<>();

  /**
   * findPrice needs this injected; on an instance created without the container the field stays
   * null and the first isAllowed call throws NullPointerException.
   */
  @Inject
  private TransactionIDMap transactionIDMap;

  public SecurityPriceServicePortTypeImpl() {
    this.strategies.put("OnVista", new OnVistaExtractor());
    this.strategies.put("Offline", new OfflineProvider());
  }

  @Override
  public SecurityPriceServiceResponse findPrice(SecurityPriceServiceRequest securityPriceServiceRequest) throws SecurityPriceServiceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("SecurityPriceServiceResponse", this, "findPrice(SecurityPriceServiceRequest securityPriceServiceRequest)");

    try {
      tracer.out().printfIndentln("securityPriceServiceRequest.getProvider() = %s", securityPriceServiceRequest.getProvider());
      tracer.out().printfIndentln("securityPriceServiceRequest.getUserId() = %s", securityPriceServiceRequest.getUserId());
      tracer.out().printfIndentln("securityPriceServiceRequest.getTransactionId() = %s", securityPriceServiceRequest.getTransactionId());
      tracer.out().printfIndentln("isAllowed(%s, %d) = %s", securityPriceServiceRequest.getUserId(), securityPriceServiceRequest.getTransactionId(), this.transactionIDMap.isAllowed(securityPriceServiceRequest.getUserId(), securityPriceServiceRequest.getTransactionId()));
      // An id is allowed only above the user's last accepted one; a user never seen counts as 0.
      if (!this.transactionIDMap.isAllowed(securityPriceServiceRequest.getUserId(), securityPriceServiceRequest.getTransactionId())) {
        SecurityPriceServiceFault securityPriceServiceFault = new SecurityPriceServiceFault();
        // With last accepted id 5 and request id 3 the message reads Illegal transactionId: 3.
        // Next valid Id: 6.
        securityPriceServiceFault.setMessage("Illegal transactionId: " + securityPriceServiceRequest.getTransactionId() + ". Next valid Id: " + this.transactionIDMap.nextTransactionId(securityPriceServiceRequest.getUserId()));
        throw new MySecurityPriceServiceException(securityPriceServiceFault);
      }
      // Recorded before the provider check and the price lookups, so a request that later fails
      // still uses up its id and is refused if resent unchanged.
      this.transactionIDMap.setTransactionId(securityPriceServiceRequest.getUserId(), securityPriceServiceRequest.getTransactionId());

      // A null provider name is also unknown, since no strategy is stored under a null key.
      if (!this.strategies.containsKey(securityPriceServiceRequest.getProvider())) {
        SecurityPriceServiceFault securityPriceServiceFault = new SecurityPriceServiceFault();
        securityPriceServiceFault.setMessage("Unknown provider.");
        throw new MySecurityPriceServiceException(securityPriceServiceFault);
      }
      PriceExtractorStrategy provider = this.strategies.get(securityPriceServiceRequest.getProvider());

      ObjectFactory objectFactory = new ObjectFactory();
      SecurityPriceServiceResponse securityPriceServiceResponse = objectFactory.createSecurityPriceServiceResponse();
      // The response's live list: adding to it fills the response.
      List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();

      try {
        // Prices follow the order of the ids; a SecurityPriceServiceException from the provider
        // passes through unchanged and ends the whole request, and only NumberFormatException is
        // turned into the page layout fault.
        for (JAXBElement<String> id : securityPriceServiceRequest.getWKNOrISIN()) {
          tracer.out().printfIndentln("id.getValue() = %s", id.getValue());
          AbstractSecurityPrice securityPrice = provider.extractPrice(id.getValue());
          securityPrices.add(securityPrice);
        }
      } catch (NumberFormatException ex) {
        SecurityPriceServiceFault securityPriceServiceFault = new SecurityPriceServiceFault();
        securityPriceServiceFault.setMessage("Unexpected page layout");
        throw new MySecurityPriceServiceException(securityPriceServiceFault);
      }

      GregorianCalendar gregorianCalendar = new GregorianCalendar();
      // If no DatatypeFactory can be made, the error is logged and the response goes out without a
      // timestamp.
      try {
        DatatypeFactory dataTypeFactory = DatatypeFactory.newInstance();
        XMLGregorianCalendar xmlGregorianCalendar = dataTypeFactory.newXMLGregorianCalendar(gregorianCalendar);
        securityPriceServiceResponse.setTimestamp(xmlGregorianCalendar);
      } catch (DatatypeConfigurationException ex) {
        tracer.logException(LogLevel.ERROR, ex, this.getClass(), "findPrice(SecurityPriceServiceRequest securityPriceServiceRequest)");
      }

      return securityPriceServiceResponse;
    } finally {
      tracer.wayout();
    }
  }

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentQueueTracer();
  }
}
