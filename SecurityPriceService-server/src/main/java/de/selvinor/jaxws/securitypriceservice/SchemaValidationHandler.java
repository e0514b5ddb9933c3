/*
 * Validates the payload of each inbound SOAP message against an XML schema from the class path,
 * and lets outbound messages and faults through unchanged. handleMessage takes the first child of
 * the SOAP body, gets the compiled schema from retrieveSchema and runs a new Validator over it.
 * Schema loading and validation errors are only logged, and handleMessage returns true either way,
 * so processing always continues.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.LogLevel;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.xml.sax.SAXException;

public class SchemaValidationHandler implements SOAPHandler<SOAPMessageContext>, Traceable {

  /**
   * Claims no header blocks for mustUnderstand processing.
   */
  @Override
  public Set<QName> getHeaders() {
    return Collections.emptySet();
  }

  @Override
  public boolean handleMessage(SOAPMessageContext soapMessageContext) {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("boolean", this, "handleMessage(SOAPMessageContext soapMessageContext)");

    try {
      // Unboxing throws a NullPointerException if the direction property is absent.
      boolean outbound = (boolean) soapMessageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
      tracer.out().printfIndentln("outbound = %b", outbound);

      if (!outbound) {
        try {
          // Only the body's first child node is validated, not the body element itself or any
          // later siblings.
          DOMSource domSource = new DOMSource(soapMessageContext.getMessage().getSOAPBody().getFirstChild());
          Schema schema = retrieveSchema(soapMessageContext);
          // A Validator keeps state, so one is made per message from the shared Schema.
          Validator validator = schema.newValidator();
          validator.validate(domSource);
        } catch (IOException | SAXException | SOAPException ex) {
          tracer.logException(LogLevel.ERROR, ex, this.getClass(), "handleMessage(SOAPMessageContext soapMessageContext)");
        }
      }

      return true;
    } finally {
      // Calling wayout in finally pairs it with entry on every exit path, which keeps the tracer's
      // nesting balanced.
      tracer.wayout();
    }
  }

  @Override
  public boolean handleFault(SOAPMessageContext context) {
    return true;
  }

  @Override
  public void close(MessageContext context) {
  }

  private Schema retrieveSchema(SOAPMessageContext soapMessageContext) throws IOException, SAXException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("Schema", this, "retrieveSchema(SOAPMessageContext soapMessageContext)");

    try {
      // The schema is compiled once and cached in the message context under a fixed key, so later
      // calls with the same context skip loading and compiling it.
      if (!soapMessageContext.containsKey("de.selvinor.jaxws.securitypriceservice.schema")) {
        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        // try-with-resources closes the stream once the schema is compiled.
        try (InputStream inputStream = SchemaValidationHandler.class.getClassLoader().getResourceAsStream("de/selvinor/wsdl/SecurityPriceServiceSchema.xsd")) {
          if (inputStream != null) {
            StreamSource streamSource = new StreamSource(inputStream);
            soapMessageContext.put("de.selvinor.jaxws.securitypriceservice.schema", schemaFactory.newSchema(streamSource));
          } else {
            // A missing resource surfaces as an IOException, which handleMessage only logs.
            throw new IOException("Cannot access schema via ClassLoader");
          }
        }
      }

      return (Schema) soapMessageContext.get("de.selvinor.jaxws.securitypriceservice.schema");
    } finally {
      tracer.wayout();
    }
  }

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentQueueTracer();
  }
}
