/*
 * Abstract setter that stores a string key and value on a target object.
 */
package metadata;

public abstract class MetadataPutter {
  public abstract void put(Object target, String key, String value);
}
