/**
 * Holds either an {@link ItemSource} or a {@link ListSource}, tagged with an
 * integer kind (0 or 1) so a single parameter type can carry both.
 */
public final class TaggedValue {

    /**
     * 0 means payload holds an ItemSource and 1 a ListSource; the public constructors keep kind
     * and payload matched.
     */
    final int kind;
    final Object payload;

    private TaggedValue(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public TaggedValue(ItemSource source) {
        this(0, source);
    }

    public TaggedValue(ListSource source) {
        this(1, source);
    }
}
