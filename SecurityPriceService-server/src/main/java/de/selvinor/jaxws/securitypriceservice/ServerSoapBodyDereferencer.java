/*
 * Supplies the abstract SOAP-body dereferencer with a ServerXMLSerializer, created once per
 * instance, and the current queue tracer. VerificationHandler installs it as the URI dereferencer
 * for signature validation.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.TracerFactory;

public class ServerSoapBodyDereferencer extends AbstractSoapBodyDereferencer {
  
  private final AbstractXMLSerializer xmlSerializer;
  
  public ServerSoapBodyDereferencer() {
    super();
    this.xmlSerializer = new ServerXMLSerializer();
  }

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentQueueTracer();
  }

  @Override
  AbstractXMLSerializer getXmlSerializer() {
    return this.xmlSerializer;
  }
  
}
