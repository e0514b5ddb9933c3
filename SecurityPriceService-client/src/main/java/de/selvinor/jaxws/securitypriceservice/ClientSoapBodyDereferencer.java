/*
 * Gives the abstract dereferencer a client serializer and the current pool tracer;
 * SignatureHandler sets a new one on each signing context.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.TracerFactory;

public class ClientSoapBodyDereferencer extends AbstractSoapBodyDereferencer {

  private final AbstractXMLSerializer xmlSerializer;

  public ClientSoapBodyDereferencer() {
    super();
    // One serializer per dereferencer, returned by every getXmlSerializer call.
    this.xmlSerializer = new ClientXMLSerializer();
  }

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentPoolTracer();
  }

  @Override
  AbstractXMLSerializer getXmlSerializer() {
    return this.xmlSerializer;
  }

}
