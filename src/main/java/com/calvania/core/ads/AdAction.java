/*
 * Single-method callback with no arguments or result, run by calling execute.
 */
package com.calvania.core.ads;

public interface AdAction {
    void execute();
}
