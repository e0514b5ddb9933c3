/*
 * Binds the abstract XML serializer to the current pool tracer; each ClientSoapBodyDereferencer
 * creates one instance.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.TracerFactory;

public class ClientXMLSerializer extends AbstractXMLSerializer {

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentPoolTracer();
  }

}
