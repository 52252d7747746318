/*
 * Stateless MviEvent with no data; any instance serves as a plain event marker.
 */
package com.app.base.mvi;

public final class DefaultMviEvent implements MviEvent {
}
