/*
 * Binds the abstract XML serializer to the current queue tracer; all serializing logic is
 * inherited.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.TracerFactory;

public class ServerXMLSerializer extends AbstractXMLSerializer {

  @Override
  public AbstractTracer getCurrentTracer() {
    return TracerFactory.getInstance().getCurrentQueueTracer();
  }
  
}
