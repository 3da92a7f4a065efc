/*
 * Empty interface with no methods, usable only as a type marker.
 */
package rich;

public interface CallbackMarker {
}
