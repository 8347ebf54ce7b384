/**
 * Marker for a list that a TaggedValue can carry (kind 1).
 */
public interface ListSource {
}
