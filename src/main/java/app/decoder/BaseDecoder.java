/*
 * Adds nothing to MediaDecoder; it only inherits its methods.
 */
package app.decoder;

public interface BaseDecoder extends MediaDecoder {

}
