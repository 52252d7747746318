/*
 * Empty marker interface; values of this type are passed to BaseMviViewModel.handleIntent.
 */
package com.app.base.mvi;

public interface MviEvent {
}
