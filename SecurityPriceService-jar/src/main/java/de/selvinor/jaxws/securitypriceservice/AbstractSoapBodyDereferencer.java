/*
 * For both signing and validation, turns the reference to the SOAP Body into the bytes the
 * signature API digests: the Body child of the message's root element, written by the subclass's
 * serializer. Signer and validator agree only if both sides serialize alike.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.Traceable;

import java.io.ByteArrayInputStream;

import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Node;

/**
 * Resolves the signature's reference to the SOAP Body of the message that is signed or validated,
 * as the bytes that the subclass's serializer writes for it.
 */
public abstract class AbstractSoapBodyDereferencer implements URIDereferencer, Traceable {

  @Override
  public Data dereference(URIReference uriReference, XMLCryptoContext context) throws URIReferenceException {
    AbstractTracer tracer = getCurrentTracer();
    tracer.entry("Data", this, "dereference(URIReference uriReference, XMLCryptoContext context)");

    try {
      tracer.out().printfIndentln("uriReference.getURI() = %s", uriReference.getURI());
      // The URI must match exactly; any other reference, including a plain id reference, is
      // refused.
      if (!"#xpointer(/S:Envelope/S:Body)".equals(uriReference.getURI())) {
        throw new URIReferenceException("Unsupported reference: " + uriReference.getURI());
      }
      // Either context only serves to reach the owner document; a context of neither kind fails
      // with ClassCastException.
      Node node = context instanceof DOMSignContext ? ((DOMSignContext) context).getParent() : ((DOMValidateContext) context).getNode();
      for (Node child = node.getOwnerDocument().getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
        // The first direct child of the root with local name Body wins; its namespace is not
        // checked.
        if ("Body".equals(child.getLocalName())) {
          return new OctetStreamData(new ByteArrayInputStream(getXmlSerializer().serialize(child)));
        }
      }
      throw new URIReferenceException("No SOAP Body found.");
    } finally {
      tracer.wayout();
    }
  }

  abstract AbstractXMLSerializer getXmlSerializer();
}
