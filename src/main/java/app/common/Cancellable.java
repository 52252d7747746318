/*
 * Contract for an operation that can be stopped; cancel reports the outcome as a boolean.
 */
package app.common;

public interface Cancellable {
    boolean cancel();
}
