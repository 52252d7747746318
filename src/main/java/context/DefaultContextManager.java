package context;

import io.opencensus.trace.unsafe.ContextManagerImpl;

/**
 * OpenCensus's own context manager (spans kept in the gRPC Context), used when the OpenTelemetry
 * shim is not on the class path.
 */
public final class DefaultContextManager extends ContextManagerImpl {
}
