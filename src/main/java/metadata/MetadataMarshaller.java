/*
 * Abstract writer that puts a SpanContext into a carrier through a MetadataPutter.
 */
package metadata;

import io.opencensus.trace.SpanContext;

public abstract class MetadataMarshaller {
  public abstract void writeTo(SpanContext metadata, Object o, MetadataPutter put);
}
