// Stand-in for the maker's tracing library de.selvinor.diagnosis, which cannot be had here:
// every thread gets one tracer, whether it asks for the queue or the pool tracer.
package de.selvinor.diagnosis;

public class TracerFactory {

  private static final TracerFactory INSTANCE = new TracerFactory();

  private final ThreadLocal<AbstractTracer> tracers = ThreadLocal.withInitial(() -> new AbstractTracer() {
  });

  public static TracerFactory getInstance() {
    return INSTANCE;
  }

  public AbstractTracer getCurrentQueueTracer() {
    return this.tracers.get();
  }

  public AbstractTracer getCurrentPoolTracer() {
    return this.tracers.get();
  }
}
