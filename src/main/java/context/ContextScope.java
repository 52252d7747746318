/*
 * Immutable holder that pairs one gRPC Context with a scope object.
 */
package context;

import io.grpc.Context;

public final class ContextScope {
  public final Context context;

  public ContextScope(Context context) {
    this.context = context;
  }
}
