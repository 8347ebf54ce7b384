/**
 * Marker for a single item that a TaggedValue can carry (kind 0).
 */
public interface ItemSource {
}
