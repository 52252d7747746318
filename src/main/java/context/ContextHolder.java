package context;

import java.util.logging.Logger;

import contextcore.Context;

import holder.ValueHolder;

public abstract class ContextHolder {
  public static final ValueHolder NOOP_STORAGE;

  static {
    // Reading LOGGER makes sure the Context class is initialized first.
    Logger logger = Context.LOGGER;
    // Built once, when the class loads, holding a null value.
    NOOP_STORAGE = new ValueHolder((Object) null);
  }
}
