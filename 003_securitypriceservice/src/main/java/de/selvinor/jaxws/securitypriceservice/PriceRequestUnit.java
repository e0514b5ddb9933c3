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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExpectedException;

import static org.junit.Assert.assertTrue;

/**
 * These tests run against a running SecurityPriceService. The handler chain signs each outgoing
 * request, and the tests check both accepted and rejected requests.
 */
public class PriceRequestUnit implements Traceable {

    @Rule
    public ExpectedException thrown = ExpectedException.none();
    private final Properties properties;
    private SecurityPriceServicePortType securityPriceServicePort;

    /**
     * The properties supply the WSDL location, the endpoint and the request file. A default is
     * used for each key that is absent.
     */
    public PriceRequestUnit(Properties properties) {
        this.properties = properties;
    }

    /**
     * This builds a fresh port before every test. The tests that replace or clear the handler
     * chain therefore leave later tests with the default SignatureHandler.
     */
    @Before
    public void init() throws MalformedURLException, GeneralSecurityException, IOException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "init()");

        // Pairing entry with wayout in finally keeps the trace balanced even when an assertion or
        // service call throws.
        try {
            for (Map.Entry<Object, Object> entry : this.properties.entrySet()) {
                tracer.out().printfIndentln("%s = %s", entry.getKey(), entry.getValue());
            }
            // The WSDL is read from one address and the messages are posted to another. Both
            // default to localhost and can be overridden through the properties passed to the
            // constructor.
            String wsdlLocation = this.properties.getProperty("de.sampleauthor.jaxws.securitypriceservice.wsdl_location", "http://localhost:8080/SecurityPriceService-server-0.0.1-SNAPSHOT/securitypriceservice?wsdl");
            String endpoint = this.properties.getProperty("de.sampleauthor.jaxws.securitypriceservice.endpoint", "http://localhost:7070/SecurityPriceService-server-0.0.1-SNAPSHOT/securitypriceservice");

            URL url = new URL(wsdlLocation);
            // This name must match the service declared in the WSDL, or the SecurityPriceService
            // constructor fails.
            QName qName = new QName("http://securitypriceservice.jaxws.sampleauthor.example/", "SecurityPriceService");
            SecurityPriceService securityPriceService = new SecurityPriceService(url, qName);
            this.securityPriceServicePort = securityPriceService.getPort(SecurityPriceServicePortType.class);
            // The list returned by getHandlerChain is a copy, so the SignatureHandler added below
            // takes effect only once it is passed back through setHandlerChain.
            BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
            // This overrides the address found in the WSDL, so requests go to the endpoint
            // property even though the service description came from wsdlLocation.
            bindingProvider.getRequestContext().put(javax.xml.ws.BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
            List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
            tracer.out().printfIndentln("handlerChain.size() = %d", handlerChain.size());
            // This requires that nothing else has installed a handler on the port, so
            // SignatureHandler is the only handler in the chain.
            assertTrue("Expected an empty handler chain.", handlerChain.isEmpty());
            handlerChain.add(new SignatureHandler());
            bindingProvider.getBinding().setHandlerChain(handlerChain);
        } finally {
            tracer.wayout();
        }
    }

    @Test
    public void mixedPriceRequest() throws MalformedURLException, GeneralSecurityException, IOException, JAXBException, SecurityPriceServiceException, InterruptedException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "mixedPriceRequest()");

        try {
            // Request files are resolved against the working directory, so the tests must run from
            // the directory that contains xml.
            File requestFile = new File("." + File.separator + "xml" + File.separator + "mixed-price-request.xml");
            StreamSource streamSource = new StreamSource(requestFile);
            JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
            SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
            // Every request draws the next id from TransactionIdCounter, so each test sends a
            // different id.
            securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
            SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
            // An explicit QName wraps the response so the marshaller can write it as a root
            // element with this name.
            JAXBElement<SecurityPriceServiceResponse> jaxbServiceResponse = new JAXBElement<>(new QName("http://de.sampleauthor.example/SecurityPriceService", "SecurityPriceServiceResponse"), SecurityPriceServiceResponse.class, securityPriceServiceResponse);
            tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
            List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();
            for (AbstractSecurityPrice securityPrice : securityPrices) {
                MySecurityPrice mySecurityPrice = new MySecurityPrice(securityPrice);
                tracer.out().printfIndentln("%s", mySecurityPrice);
            }
            // The indexes fix the expected order of the response list. Index 0 must be an
            // UnknownPrice, 1 an IndexPrice, 2 a SharePrice and 3 an OptionPrice. Types are
            // compared by simple class name, not by instanceof.
            assertTrue("Expected 5 prices.", securityPrices.size() == 5);
            assertTrue("Expected 'UnknownPrice' but received '" + securityPrices.get(0).getClass().getSimpleName() + "'.", "UnknownPrice".equals(securityPrices.get(0).getClass().getSimpleName()));
            assertTrue("Expected 'IndexPrice' but received '" + securityPrices.get(1).getClass().getSimpleName() + "'.", "IndexPrice".equals(securityPrices.get(1).getClass().getSimpleName()));
            assertTrue("Expected an 'UNLIMITED INDEX ZERTIFIKAT AUF DAX' but received '" + securityPrices.get(1).getSecurity().getName() + "'.", "UNLIMITED INDEX ZERTIFIKAT AUF DAX".equals(securityPrices.get(1).getSecurity().getName()));
            assertTrue("Expected the WKN 'CZ33FY' but received '" + securityPrices.get(1).getSecurity().getWKN() + "'.", "CZ33FY".equals(securityPrices.get(1).getSecurity().getWKN()));
            assertTrue("Expected 'SharePrice' but received '" + securityPrices.get(2).getClass().getSimpleName() + "'.", "SharePrice".equals(securityPrices.get(2).getClass().getSimpleName()));
            assertTrue("Expected a 'Volkswagen VZ Aktie' but received '" + securityPrices.get(2).getSecurity().getName() + "'.", "Volkswagen VZ Aktie".equals(securityPrices.get(2).getSecurity().getName()));
            assertTrue("Expected the WKN '766403' but received '" + securityPrices.get(2).getSecurity().getWKN() + "'.", "766403".equals(securityPrices.get(2).getSecurity().getWKN()));
            assertTrue("Expected 'OptionPrice' but received '" + securityPrices.get(3).getClass().getSimpleName() + "'.", "OptionPrice".equals(securityPrices.get(3).getClass().getSimpleName()));
            assertTrue("Expected a 'OPTIONSSCHEIN CALL AUF DAX' but received '" + securityPrices.get(3).getSecurity().getName() + "'.", "OPTIONSSCHEIN CALL AUF DAX".equals(securityPrices.get(3).getSecurity().getName()));
            assertTrue("Expected the WKN 'DGM9K7' but received '" + securityPrices.get(3).getSecurity().getWKN() + "'.", "DGM9K7".equals(securityPrices.get(3).getSecurity().getWKN()));

            // The response is written only after every assertion has passed. Each run overwrites
            // xml/mixed-price-response.xml.
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(jaxbServiceResponse, new File("." + File.separator + "xml" + File.separator + "mixed-price-response.xml"));
        } finally {
            tracer.wayout();
        }
    }

    @Test
    public void priceRequestByUnknown() throws JAXBException, SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "priceRequestByUnknown()");

        try {
            // The service must refuse this request with a ProtocolException naming the user
            // 'unknown'. The timestamp trace below is reached only if no exception occurs.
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

    @Test
    public void priceRequestByCheater() throws JAXBException, SecurityPriceServiceException, IOException, GeneralSecurityException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "priceRequestByCheater()");

        try {
            this.thrown.expect(ProtocolException.class);
            this.thrown.expectMessage("Invalid Signature.");

            // The keystore is resolved against the parent of the working directory, unlike the
            // request files under ./xml.
            File keystoreFile = new File(".." + File.separator + "cheater-keystore.jks");
            BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
            List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
            // The default handler is swapped for one that signs with the cheater keystore. The
            // service is expected to answer with a ProtocolException whose message contains
            // "Invalid Signature.".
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
            // The offline request must yield exactly one entry: an UnknownPrice whose security is
            // named "Offline Test".
            assertTrue("Expected 1 price.", securityPrices.size() == 1);
            assertTrue("Expected 'UnknownPrice' but received '" + securityPrices.get(0).getClass().getSimpleName() + "'.", "UnknownPrice".equals(securityPrices.get(0).getClass().getSimpleName()));
            assertTrue("Expected an 'Offline Test' but received '" + securityPrices.get(0).getSecurity().getName() + "'.", "Offline Test".equals(securityPrices.get(0).getSecurity().getName()));
        } finally {
            tracer.wayout();
        }
    }

    @Test
    public void extraRequest() throws JAXBException, SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "extraRequest()");

        try {
            // The request file can be chosen through a property, and this test asserts nothing
            // about the result. It only traces the prices and writes them to
            // xml/extra-response.xml, overwriting any earlier file.
            File requestFile = new File(this.properties.getProperty("de.sampleauthor.jaxws.securitypriceservice.request_file", "." + File.separator + "xml" + File.separator + "extra-request.xml"));
            StreamSource streamSource = new StreamSource(requestFile);
            JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
            SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
            securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
            SecurityPriceServiceResponse securityPriceServiceResponse = this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
            JAXBElement<SecurityPriceServiceResponse> jaxbServiceResponse = new JAXBElement<>(new QName("http://de.sampleauthor.example/SecurityPriceService", "SecurityPriceServiceResponse"), SecurityPriceServiceResponse.class, securityPriceServiceResponse);
            tracer.out().printfIndentln("securityPriceServiceResponse.getTimestamp() = %s", securityPriceServiceResponse.getTimestamp());
            List<AbstractSecurityPrice> securityPrices = securityPriceServiceResponse.getSharePriceOrIndexPriceOrOptionPrice();
            for (AbstractSecurityPrice securityPrice : securityPrices) {
                tracer.out().printfIndentln("%s", securityPrice);
            }
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(jaxbServiceResponse, new File("." + File.separator + "xml" + File.separator + "extra-response.xml"));
        } finally {
            tracer.wayout();
        }
    }

    @Test
    public void replayAttack() throws JAXBException, SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "replayAttack()");

        try {
            // ExpectedException must be armed before the call that throws. Statements after
            // findPrice never run when the exception arrives, but the finally block still does.
            this.thrown.expect(SecurityPriceServiceException.class);
            this.thrown.expectMessage("Illegal transactionId:");

            // This shares the request_file property with extraRequest but has a different default.
            // Setting the property changes the input of both tests.
            File requestFile = new File(this.properties.getProperty("de.sampleauthor.jaxws.securitypriceservice.request_file", "." + File.separator + "xml" + File.separator + "mixed-price-request.xml"));
            StreamSource streamSource = new StreamSource(requestFile);
            JAXBContext jaxbContext = JAXBContext.newInstance(SecurityPriceServiceRequest.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            JAXBElement<SecurityPriceServiceRequest> jaxbServiceRequest = unmarshaller.unmarshal(streamSource, SecurityPriceServiceRequest.class);
            SecurityPriceServiceRequest securityPriceServiceRequest = jaxbServiceRequest.getValue();
            // A fixed 0 is sent instead of the counter's next value. The test passes only if the
            // service rejects it with a SecurityPriceServiceException whose message contains
            // "Illegal transactionId:".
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

    @Test
    public void missingSignature() throws JAXBException, SecurityPriceServiceException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "missingSignature()");

        try {
            this.thrown.expect(ProtocolException.class);
            this.thrown.expectMessage("No Signature element found.");

            BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
            List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
            // With the chain emptied, the request is sent unsigned. The expected ProtocolException
            // must mention the missing Signature element.
            handlerChain.clear();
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

    @After
    public void exit() {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "exit()");

        tracer.wayout();
    }

    @Override
    public AbstractTracer getCurrentTracer() {
        return TracerFactory.getInstance().getCurrentPoolTracer();
    }
}
