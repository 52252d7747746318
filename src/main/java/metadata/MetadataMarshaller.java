package metadata;

import records.MetadataRecord;

public abstract class MetadataMarshaller {
  /**
   * Writes the metadata record's values onto o through the given putter.
   */
  public abstract void writeTo(MetadataRecord metadata, Object o, MetadataPutter put);
}
