package handlers;

import settings.HandlerOptions;

public final class PrimaryHandler extends BaseHandler {
  /**
   * Passes both arguments to the base unchanged and adds nothing.
   */
  public PrimaryHandler(HandlerConfig config, HandlerOptions options) {
    super(config, options);
  }
}
