/*
 * Empty marker interface typing intent values such as FlagMviIntent and ListMviIntent.
 */
package com.app.base.mvi;

public interface MviIntent {
}
