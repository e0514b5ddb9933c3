/*
 * Runs the inherited PriceRequestUnit checks plus two failure cases against a live server.
 * Settings come from the classpath resource client.properties, and any JVM system property whose
 * name starts with PREFIX replaces or adds the entry of the same name. Each test declares its
 * expected exception on the inherited thrown field before making the call that raises it.
 */
package de.selvinor.jaxws.securitypriceservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;

import org.junit.Test;

/**
 * Runs PriceRequestUnit against the running server, with the properties of client.properties,
 * each overridable with -D.
 */
public class PriceRequestUnitIT extends PriceRequestUnit {

  private static final String PREFIX = "org.example.jaxws.securitypriceservice.";

  public PriceRequestUnitIT() throws IOException {
    super(clientProperties());
  }

  private static Properties clientProperties() throws IOException {
    Properties properties = new Properties();
    // A missing resource gives a null stream, and load then throws NullPointerException.
    try (InputStream inputStream = PriceRequestUnitIT.class.getResourceAsStream("/client.properties")) {
      properties.load(inputStream);
    }
    // Applied after load, so a system property always wins over the file's value.
    for (String name : System.getProperties().stringPropertyNames()) {
      if (name.startsWith(PREFIX)) {
        properties.setProperty(name, System.getProperty(name));
      }
    }

    return properties;
  }

  @Test
  public void unknownProvider() throws Exception {
    this.thrown.expect(SecurityPriceServiceException.class);
    this.thrown.expectMessage("Unknown provider.");

    Properties properties = clientProperties();
    // Set after the -D overlay, so this test ignores any request_file given on the command line;
    // the expected message is the one the server puts in its fault for a provider it has no
    // strategy for.
    properties.setProperty(PREFIX + "request_file", "src/test/resources/unknown-provider-request.xml");
    PriceRequestUnit priceRequestUnit = new PriceRequestUnit(properties);
    priceRequestUnit.init();
    priceRequestUnit.extraRequest();
  }

  /**
   * The keystore's key for jdoe is not protected by the key password: the request must not go out
   * unsigned.
   */
  @Test
  public void signingFailure() throws Exception {
    this.thrown.expect(WebServiceException.class);
    this.thrown.expectMessage("Signing failed.");

    BindingProvider bindingProvider = (BindingProvider) this.securityPriceServicePort;
    List<Handler> handlerChain = bindingProvider.getBinding().getHandlerChain();
    handlerChain.clear();
    handlerChain.add(new SignatureHandler(new File("src/test/resources/other-key-password-keystore.jks")));
    // In JAX-WS getHandlerChain returns a copy, so the edited list takes effect only once it is
    // set back; clearing it first drops the handlers configured before.
    bindingProvider.getBinding().setHandlerChain(handlerChain);
    SecurityPriceServiceRequest securityPriceServiceRequest = new SecurityPriceServiceRequest();
    securityPriceServiceRequest.setUserId("jdoe");
    securityPriceServiceRequest.setTransactionId(TransactionIdCounter.getInstance().getNextTransactionId());
    this.securityPriceServicePort.findPrice(securityPriceServiceRequest);
  }
}
