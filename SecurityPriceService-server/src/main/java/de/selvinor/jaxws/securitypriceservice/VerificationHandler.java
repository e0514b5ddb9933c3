/*
 * Checks the XML signature of each inbound SOAP message and rejects the message with a
 * ProtocolException if the check fails or cannot be done; outbound messages pass unchanged.
 * handleMessage gets a JKS keystore from retrieveKeystore, finds the Signature element in the
 * header, and uses fetchPublicKey to map the body's UserId text to a certificate alias. Validation
 * resolves references through ServerSoapBodyDereferencer and caches their data for traceReferences
 * to print. The keystore is loaded once per message context.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.LogLevel;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.ProtocolException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class VerificationHandler implements SOAPHandler<SOAPMessageContext>, Traceable {

  /**
   * Password given to KeyStore.load, which opens the store with it and checks its integrity.
   */
  public final static String STORE_PASS = "changeit";

  @Override
  public boolean handleMessage(SOAPMessageContext soapMessageContext) {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("boolean", this, "handleMessage(SOAPMessageContext soapMessageContext)");

    try {
      boolean outbound = (boolean) soapMessageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
      tracer.out().printfIndentln("outbound = %b", outbound);

      SOAPMessage soapMessage = soapMessageContext.getMessage();

      if (!outbound) {
        KeyStore keyStore = retrieveKeystore(soapMessageContext);
        try {
          SOAPHeader soapHeader = soapMessage.getSOAPHeader();
          // Only the first Signature element in the header is used. item(0) returns null on an
          // empty list, which is what the check below catches.
          Node signature = soapHeader.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);
          if (signature == null) {
            // ProtocolException is unchecked and not in the catch list below, so it reaches the
            // runtime unwrapped.
            throw new ProtocolException("No Signature element found.");
          }

          // The key comes from the UserId in the body, not from any KeyInfo inside the signature.
          PublicKey publicKey = fetchPublicKey(soapMessage, keyStore);

          XMLSignatureFactory xmlSignatureFactory = XMLSignatureFactory.getInstance();
          DOMValidateContext domValidateContext = new DOMValidateContext(publicKey, signature);
          // With caching on, each Reference keeps its dereferenced, pre-digest data after
          // validation, and traceReferences reads it through getDigestInputStream; without caching
          // that stream is null.
          domValidateContext.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
          domValidateContext.setURIDereferencer(new ServerSoapBodyDereferencer());
          XMLSignature xmlSignature = xmlSignatureFactory.unmarshalXMLSignature(domValidateContext);
          // Core validation checks the SignatureValue against the public key and every Reference
          // digest; a mismatch returns false rather than throwing.
          boolean validated = xmlSignature.validate(domValidateContext);
          tracer.out().printfIndentln("validated = %b", validated);
          // References are traced before the result is acted on, so their digested content is
          // logged even when the signature fails.
          traceReferences(xmlSignature.getSignedInfo().getReferences(), domValidateContext);
          if (!validated) {
            tracer.logMessage(LogLevel.ERROR, "Core validation failed.", this.getClass(), "handleMessage(SOAPMessageContext soapMessageContext)");
            // Checking the SignatureValue alone tells a bad signature apart from a digest mismatch
            // in the trace; the result is only logged.
            boolean status = xmlSignature.getSignatureValue().validate(domValidateContext);
            tracer.out().printfIndentln("status = %b", status);
            throw new ProtocolException("Invalid Signature.");
          }
        } catch (SOAPException | DOMException | GeneralSecurityException | MarshalException | XMLSignatureException ex) {
          tracer.logException(LogLevel.ERROR, ex, this.getClass(), "handleMessage(SOAPMessageContext soapMessageContext)");
          // Checked failures from parsing, key lookup or signature processing become a single
          // ProtocolException that carries the cause.
          throw new ProtocolException("Signature verification failed.", ex);
        }
      }

      return true;
    } finally {
      tracer.wayout();
    }
  }

  private KeyStore retrieveKeystore(SOAPMessageContext soapMessageContext) {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("KeyStore", this, "retrieveKeystore(SOAPMessageContext soapMessageContext)");

    try {
      // The file location comes from the first of two server directory system properties that is
      // set, checked in this order.
      if (!soapMessageContext.containsKey("de.selvinor.jaxws.securitypriceservice.certificates")) {
        File certificatesFile = null;
        if (System.getProperties().containsKey("jboss.server.config.dir")) {
          certificatesFile = new File(System.getProperty("jboss.server.config.dir") + File.separator + "certificates.jks");
        } else if (System.getProperties().containsKey("com.sun.aas.instanceRoot")) {
          certificatesFile = new File(System.getProperty("com.sun.aas.instanceRoot") + File.separator + "config" + File.separator + "certificates.jks");
        }
        try {
          KeyStore keyStore = KeyStore.getInstance("JKS");
          // If neither property is set, the store stays unloaded but is still cached after a
          // warning, and a later getCertificate on it throws a KeyStoreException, which
          // handleMessage wraps.
          if (certificatesFile != null) {
            try (FileInputStream inputStream = new FileInputStream(certificatesFile)) {
              keyStore.load(inputStream, STORE_PASS.toCharArray());
            }
          } else {
            tracer.logMessage(LogLevel.WARNING, "No certificates found.", this.getClass(), "retrieveKeystore(SOAPMessageContext soapMessageContext)");
          }
          soapMessageContext.put("de.selvinor.jaxws.securitypriceservice.certificates", keyStore);
        } catch (GeneralSecurityException | IOException ex) {
          tracer.logException(LogLevel.ERROR, ex, this.getClass(), "retrieveKeystore(SOAPMessageContext soapMessageContext)");
          throw new ProtocolException("Cannot read the certificates.", ex);
        }
      }

      return (KeyStore) soapMessageContext.get("de.selvinor.jaxws.securitypriceservice.certificates");
    } finally {
      tracer.wayout();
    }
  }

  private PublicKey fetchPublicKey(SOAPMessage soapMessage, KeyStore keyStore) throws SOAPException, KeyStoreException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("PublicKey", this, "fetchPublicKey(SOAPMessage soapMessage, KeyStore keyStore)");

    try {
      SOAPBody soapBody = soapMessage.getSOAPBody();
      // The alias is the text of the first UserId element in the service namespace found anywhere
      // in the body.
      Node userIdNode = soapBody.getElementsByTagNameNS("http://securityprices.example/SecurityPriceService", "UserId").item(0);
      if (userIdNode == null) {
        throw new ProtocolException("No UserId element found.");
      }
      // getTextContent returns all descendant text untrimmed, and that exact string is the alias
      // looked up.
      String userId = userIdNode.getTextContent();
      tracer.out().printfIndentln("userId = %s", userId);
      Certificate certificate = keyStore.getCertificate(userId);
      if (certificate == null) {
        throw new ProtocolException("Unknown user: '" + userId + "'.");
      }

      return certificate.getPublicKey();
    } finally {
      tracer.wayout();
    }
  }

  /**
   * Writes each reference's validation result and its cached digest input, line by line, to the
   * trace; a read error is logged, ends the tracing and does not affect verification.
   */
  private void traceReferences(List<?> references, DOMValidateContext domValidateContext) throws XMLSignatureException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("void", this, "traceReferences(List<?> references, DOMValidateContext domValidateContext)");

    try {
      Iterator iter = references.iterator();
      while (iter.hasNext()) {
        Reference reference = (Reference) iter.next();
        // The stream is non-null only for references that were dereferenced with caching enabled.
        if (reference.getDigestInputStream() != null) {
          // Reference.validate returns the result cached from core validation instead of computing
          // it again.
          boolean refValidation = reference.validate(domValidateContext);
          tracer.out().printfIndentln("refValidation = %b", refValidation);
          try (InputStream inputStream = reference.getDigestInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
              tracer.out().printfIndentln("%s", line);
            }
          }
        } else {
          tracer.out().printfIndentln("reference.getDigestInputStream() = %s", reference.getDigestInputStream());
        }
      }
    } catch (IOException ex) {
      tracer.logException(LogLevel.ERROR, ex, this.getClass(), "traceReferences(List<?> references, DOMValidateContext domValidateContext)");
    } finally {
      tracer.wayout();
    }
  }

  @Override
  public Set<QName> getHeaders() {
    return Collections.emptySet();
  }

  @Override
  public boolean handleFault(SOAPMessageContext messageContext) {
    // Faults pass through without a signature check.
    return true;
  }

  @Override
  public void close(MessageContext context) {
  }

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentQueueTracer();
  }
}
