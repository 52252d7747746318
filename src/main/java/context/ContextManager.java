/*
 * Picks a context manager once, during class initialization: it loads an OpenTelemetry-backed
 * class by name and falls back to a DefaultContextManager when that class is absent. currentScope
 * wraps the calling thread's gRPC Context in a ContextScope.
 */
package context;

import java.util.logging.Level;
import java.util.logging.Logger;

import io.grpc.Context;
import io.opencensus.internal.Provider;

public abstract class ContextManager {

  public static final Logger LOGGER = Logger.getLogger(ContextManager.class.getName());

  public static final DefaultContextManager MANAGER;

  static {
    MANAGER = loadManager();
  }

  private static DefaultContextManager loadManager() {
    ClassLoader classLoader = DefaultContextManager.class.getClassLoader();
    try {
      // Class.forName also initializes the class; only ClassNotFoundException leads to the
      // fallback, and other failures propagate out of the static initializer.
      return Provider.createInstance(Class.forName("io.opentelemetry.opencensusshim.OpenTelemetryContextManager", true, classLoader), DefaultContextManager.class);
    } catch (ClassNotFoundException e) {
      LOGGER.log(Level.FINE,
        "Couldn't load full implementation for OpenTelemetry context manager, now loading original implementation.", e);
    }
    return new DefaultContextManager();
  }

  public static ContextScope currentScope() {
    Context current = Context.current();
    // With no context on this thread, the scope gets Context.ROOT.
    if (current == null) {
      current = Context.ROOT;
    }
    return new ContextScope(current == null ? Context.ROOT : current);
  }
}
