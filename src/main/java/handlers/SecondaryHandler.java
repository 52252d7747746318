package handlers;

import settings.HandlerOptions;

public final class SecondaryHandler extends BaseHandler {

  /**
   * Passes both arguments to the base unchanged and adds nothing.
   */
  public SecondaryHandler(final HandlerConfig config, final HandlerOptions options) {
    super(config, options);
  }
}
