/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package app.player;

public interface Marker {
}
