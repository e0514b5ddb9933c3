/*
 * Runs a security price SOAP service end to end as JUnit 4 tests. Before each test, init builds a
 * port from the WSDL location, points it at the configured endpoint and installs a
 * SignatureHandler on its empty handler chain. Each test then unmarshals a request from an XML
 * file under ./xml, stamps a transaction id and calls findPrice. It either checks the returned
 * prices or, through the ExpectedException rule, the failure the call must raise. Some tests first
 * replace the handler chain to send requests signed with another keystore or unsigned, two write
 * the response back out as formatted XML, and every method brackets its work with tracer entry and
 * wayout calls.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.ProtocolException;
import javax.xml.ws.handler.Handler;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExpectedException;

/**
 * Implements Traceable so that getCurrentTracer hands each method the pool tracer used for entry,
 * output and wayout.
 */
public class PriceRequestUnit implements Traceable {

  /**
   * Starts each test expecting nothing. A test that calls expect and expectMessage passes only if
   * a later statement throws that type with a message containing the given text, so those calls
   * must come before findPrice.
   */
  @Rule
  public ExpectedException thrown = ExpectedException.none();
  /**
   * Configuration read by init for the WSDL location and endpoint, and by extraRequest and
   * replayAttack for the request file. Each lookup falls back to a built-in default when the key
   * is absent.
   */
  private final Properties properties;
  /**
   * Rebuilt by init before every test, so handler chain changes made by one test do not carry into
   * the next.
   */
  protected SecurityPriceServicePortType securityPriceServicePort;

  public PriceRequestUnit(Properties properties) {
    this.properties = properties;
  }

  /**
   * Writes every property to the trace, then builds the port. The WSDL is fetched from
   * wsdlLocation while calls go to endpoint, and the two defaults differ in port (8080 versus
   * 7070). Without the ENDPOINT_ADDRESS_PROPERTY override, requests would go to the address named
   * in the WSDL.
   */
  @Before
  public void init() throws MalformedURLException, GeneralSecurityException, IOException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "init()");
    try {
      for (Map.Entry<Object, Object> entry : this.properties.entrySet()) {
        tracer.out().printfIndentln("%s = %s", entry.getKey(), entry.getValue());
      }
      String wsdlLocation = this.properties.getProperty("org.example.jaxws.securitypriceservice.wsdl_location",
              "http://localhost:8080/SecurityPriceService-server-0.0.1-SNAPSHOT/securitypriceservice?wsdl");
      String endpoint = this.properties.getProperty("org.example.jaxws.securitypriceservice.endpoint",
              "http://localhost:7070/SecurityPriceService-server-0.0.1-SNAPSHOT/securitypriceservice");
      // A malformed wsdlLocation fails here with MalformedURLException, which init declares, so
      // the test setup fails before any test body runs.
      URL url = new URL(wsdlLocation);
      // Namespace and local name must name a service defined in the fetched WSDL, or the
      // SecurityPriceService constructor cannot resolve it.
      QName qName = new QName("http://securitypriceservice.jaxws.selvinor.de/", "SecurityPriceService");
      SecurityPriceService securityPriceService = new SecurityPriceService(url, qName);
      this.securityPriceServicePort = securityPriceService.getPort(SecurityPriceServicePortType.class);

      BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
      Map<String, Object> requestContext = bindingProvider.getRequestContext();
      // Overrides the address the port sends to, so the host serving the WSDL and the host
      // answering calls can differ.
      requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);

      List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
      tracer.out().printfIndentln("handlerChain.size() = %d", handlerChain.size());
      // Setup stops here if the fresh port already carries handlers, so the SignatureHandler added
      // next is the only one in the chain.
      Assert.assertTrue("Expected an empty handler chain.", handlerChain.isEmpty());
      handlerChain.add(new SignatureHandler());
      // Writing the edited list back through setHandlerChain is what installs it on the binding;
      // tests that change signing repeat this pattern.
      bindingProvider.getBinding().setHandlerChain(handlerChain);
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Sends the mixed request signed by the default SignatureHandler and checks the prices in order:
   * index 0 an UnknownPrice, 1 an IndexPrice, 2 a SharePrice and 3 an OptionPrice, the last three
   * also by security name and WKN. Types are compared by simple class name, so renaming a
   * generated price class breaks these assertions.
   */
  @Test
  public void mixedPriceRequest() throws MalformedURLException, GeneralSecurityException, IOException, JAXBException, SecurityPriceServiceException, InterruptedException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "mixedPriceRequest()");
    try {
      // Path is relative to the working directory, so the tests must run from the directory that
      // contains xml.
      File requestFile = new File("." + File.separator + "xml" + File.separator + "mixed-price-request.xml");
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      // Unmarshalling with a declared type accepts the root element under any name and yields a
      // JAXBElement whose value is the request.
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      // Each request takes an id from the shared TransactionIdCounter singleton; replayAttack
      // instead sends a fixed id of 0 and expects it to be refused.
      securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      // Wrapping the response supplies the root element name and namespace that the marshaller
      // writes at the end of the test.
      JAXBElement<SecurityPriceServiceResponse> jaxbServiceResponse = new JAXBElement<>(new QName("http://securityprices.example/SecurityPriceService", "SecurityPriceServiceResponse"), SecurityPriceServiceResponse.class, securityPriceServiceResponse);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
      List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();
      for (AbstractSecurityPrice securityPrice : securityPrices) {
        // Each price is wrapped in MySecurityPrice and traced through its string form.
        MySecurityPrice mySecurityPrice = new MySecurityPrice(securityPrice);
        tracer.out().printfIndentln("%s", mySecurityPrice);
      }
      // The size check comes first, so a shorter list fails here with a clear message instead of
      // the get calls below going out of range.
      Assert.assertTrue("Expected 5 prices.", securityPrices.size() == 5);
      Assert.assertTrue("Expected 'UnknownPrice' but received '" + securityPrices.get(0).getClass().getSimpleName() + "'.",
              "UnknownPrice".equals(securityPrices.get(0).getClass().getSimpleName()));
      Assert.assertTrue("Expected 'IndexPrice' but received '" + securityPrices.get(1).getClass().getSimpleName() + "'.",
              "IndexPrice".equals(securityPrices.get(1).getClass().getSimpleName()));
      Assert.assertTrue("Expected an 'UNLIMITED INDEX ZERTIFIKAT AUF DAX' but received '" + securityPrices.get(1).getSecurity().getName() + "'.",
              "UNLIMITED INDEX ZERTIFIKAT AUF DAX".equals(securityPrices.get(1).getSecurity().getName()));
      Assert.assertTrue("Expected the WKN 'CZ33FY' but received '" + securityPrices.get(1).getSecurity().getWKN() + "'.",
              "CZ33FY".equals(securityPrices.get(1).getSecurity().getWKN()));
      Assert.assertTrue("Expected 'SharePrice' but received '" + securityPrices.get(2).getClass().getSimpleName() + "'.",
              "SharePrice".equals(securityPrices.get(2).getClass().getSimpleName()));
      Assert.assertTrue("Expected a 'Volkswagen VZ Aktie' but received '" + securityPrices.get(2).getSecurity().getName() + "'.",
              "Volkswagen VZ Aktie".equals(securityPrices.get(2).getSecurity().getName()));
      Assert.assertTrue("Expected the WKN '766403' but received '" + securityPrices.get(2).getSecurity().getWKN() + "'.",
              "766403".equals(securityPrices.get(2).getSecurity().getWKN()));
      Assert.assertTrue("Expected 'OptionPrice' but received '" + securityPrices.get(3).getClass().getSimpleName() + "'.",
              "OptionPrice".equals(securityPrices.get(3).getClass().getSimpleName()));
      Assert.assertTrue("Expected a 'OPTIONSSCHEIN CALL AUF DAX' but received '" + securityPrices.get(3).getSecurity().getName() + "'.",
              "OPTIONSSCHEIN CALL AUF DAX".equals(securityPrices.get(3).getSecurity().getName()));
      Assert.assertTrue("Expected the WKN 'DGM9K7' but received '" + securityPrices.get(3).getSecurity().getWKN() + "'.",
              "DGM9K7".equals(securityPrices.get(3).getSecurity().getWKN()));
      // Reached only when every assertion passes; writes the response to mixed-price-response.xml
      // beside the request files, replacing any earlier output.
      Marshaller marshaller = jaxbContext.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      marshaller.marshal(jaxbServiceResponse, new File("." + File.separator + "xml" + File.separator + "mixed-price-response.xml"));
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Sends the request from price-request-by-unknown.xml with default signing and expects a
   * ProtocolException whose message contains "Unknown user: 'unknown'.". The trace after findPrice
   * runs only when no exception came, and the test then fails.
   */
  @Test
  public void priceRequestByUnknown() throws JAXBException, SecurityPriceServiceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "priceRequestByUnknown()");
    try {
      this.thrown.expect(ProtocolException.class);
      this.thrown.expectMessage("Unknown user: 'unknown'.");
      File requestFile = new File("." + File.separator + "xml" + File.separator + "price-request-by-unknown.xml");
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Replaces the default handler with a SignatureHandler built from cheater-keystore.jks, sends
   * the mixed request and expects a ProtocolException containing "Invalid Signature.".
   */
  @Test
  public void priceRequestByCheater() throws JAXBException, SecurityPriceServiceException, IOException, GeneralSecurityException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "priceRequestByCheater()");
    try {
      this.thrown.expect(ProtocolException.class);
      this.thrown.expectMessage("Invalid Signature.");
      // The keystore is looked up one level above the working directory.
      File keystoreFile = new File(".." + File.separator + "cheater-keystore.jks");
      BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
      List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
      // Clearing first leaves the keystore-based handler as the only one in the chain, so the
      // default handler from init does not also process the request.
      handlerChain.clear();
      handlerChain.add(new SignatureHandler(keystoreFile));
      bindingProvider.getBinding().setHandlerChain(handlerChain);
      File requestFile = new File("." + File.separator + "xml" + File.separator + "mixed-price-request.xml");
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Expects the offline request to return normally with exactly one UnknownPrice whose security is
   * named Offline Test. No exception is expected here, so any fault from the call fails the test.
   */
  @Test
  public void priceRequestForOfflineProvider() throws JAXBException, SecurityPriceServiceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "priceRequestForOfflineProvider()");
    try {
      File requestFile = new File("." + File.separator + "xml" + File.separator + "offline-price-request.xml");
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
      List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();
      for (AbstractSecurityPrice securityPrice : securityPrices) {
        tracer.out().printfIndentln("%s", securityPrice);
      }
      // Checking the size first keeps get(0) below from going out of range on an empty list.
      Assert.assertTrue("Expected 1 price.", securityPrices.size() == 1);
      Assert.assertTrue("Expected 'UnknownPrice' but received '" + securityPrices.get(0).getClass().getSimpleName() + "'.",
              "UnknownPrice".equals(securityPrices.get(0).getClass().getSimpleName()));
      Assert.assertTrue("Expected an 'Offline Test' but received '" + securityPrices.get(0).getSecurity().getName() + "'.",
              "Offline Test".equals(securityPrices.get(0).getSecurity().getName()));
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Sends whatever request the request_file property names, defaulting to extra-request.xml,
   * traces the prices and writes the response to extra-response.xml. It asserts nothing about the
   * content, so it fails only if unmarshalling, the call or the marshalling throws.
   */
  @Test
  public void extraRequest() throws JAXBException, SecurityPriceServiceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "extraRequest()");
    try {
      File requestFile = new File(this.properties.getProperty("org.example.jaxws.securitypriceservice.request_file",
              "." + File.separator + "xml" + File.separator + "extra-request.xml"));
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      JAXBElement<SecurityPriceServiceResponse> jaxbServiceResponse = new JAXBElement<>(new QName("http://securityprices.example/SecurityPriceService", "SecurityPriceServiceResponse"), SecurityPriceServiceResponse.class, securityPriceServiceResponse);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
      List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();
      for (AbstractSecurityPrice securityPrice : securityPrices) {
        tracer.out().printfIndentln("%s", securityPrice);
      }
      Marshaller marshaller = jaxbContext.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      marshaller.marshal(jaxbServiceResponse, new File("." + File.separator + "xml" + File.separator + "extra-response.xml"));
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Fixes the transaction id at 0 instead of taking the next one from the counter and expects a
   * SecurityPriceServiceException whose message contains "Illegal transactionId:". The request
   * file follows the request_file property and defaults to the mixed request, which
   * mixedPriceRequest sends successfully.
   */
  @Test
  public void replayAttack() throws JAXBException, SecurityPriceServiceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "replayAttack()");
    try {
      this.thrown.expect(SecurityPriceServiceException.class);
      this.thrown.expectMessage("Illegal transactionId:");
      File requestFile = new File(this.properties.getProperty("org.example.jaxws.securitypriceservice.request_file",
              "." + File.separator + "xml" + File.separator + "mixed-price-request.xml"));
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      securityPriceServiceRequest.setTransactionId(0L);
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
      List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();
      for (AbstractSecurityPrice securityPrice : securityPrices) {
        tracer.out().printfIndentln("%s", securityPrice);
      }
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Empties the handler chain so that no SignatureHandler processes the outgoing request, then
   * expects a ProtocolException containing "No Signature element found.".
   */
  @Test
  public void missingSignature() throws JAXBException, SecurityPriceServiceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "missingSignature()");
    try {
      this.thrown.expect(ProtocolException.class);
      this.thrown.expectMessage("No Signature element found.");
      BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
      List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
      handlerChain.clear();
      // Writing the empty list back is what removes the handler installed by init; clearing the
      // local list alone is not relied on.
      bindingProvider.getBinding().setHandlerChain(handlerChain);
      File requestFile = new File("." + File.separator + "xml" + File.separator + "mixed-price-request.xml");
      StreamSource streamSource = new StreamSource(requestFile);
      JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
      SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
      securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
      SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
      tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Only records entry and exit in the trace; the next test gets a new port from init.
   */
  @After
  public void exit() {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "exit()");
    tracer.wayout();
  }

  /**
   * Every method fetches its tracer through this call, so all tracing goes to the current pool
   * tracer from the TracerFactory singleton.
   */
  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentPoolTracer();
  }

}
