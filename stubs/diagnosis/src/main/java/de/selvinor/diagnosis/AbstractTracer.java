// Stand-in for the maker's tracing library de.selvinor.diagnosis, which cannot be had here:
// it writes the trace to standard output, indented by call depth.
package de.selvinor.diagnosis;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class AbstractTracer {

  private int depth;

  public void entry(String returnType, Object object, String methodSignature) {
    printIndentln("ENTRY--" + returnType + " " + object.getClass().getSimpleName() + "[" + Integer.toHexString(System.identityHashCode(object)) + "]." + methodSignature + "--" + Thread.currentThread().getName());
    this.depth++;
  }

  public void wayout() {
    this.depth--;
    printIndentln("RETURN");
  }

  public AbstractTracer out() {
    return this;
  }

  public void printfIndentln(String format, Object... args) {
    printIndentln(String.format(format, args));
  }

  public void logMessage(LogLevel logLevel, String message, Class<?> clazz, String methodSignature) {
    printIndentln(logLevel + " " + clazz.getName() + "." + methodSignature + ": " + message);
  }

  public void logException(LogLevel logLevel, Throwable throwable, Class<?> clazz, String methodSignature) {
    StringWriter stringWriter = new StringWriter();
    throwable.printStackTrace(new PrintWriter(stringWriter));
    logMessage(logLevel, stringWriter.toString(), clazz, methodSignature);
  }

  private void printIndentln(String line) {
    System.out.println("  ".repeat(Math.max(this.depth, 0)) + line);
  }
}
