/**
 * The level the map handed on: MapScreen sets it before update returns 0x31.
 */
public final class Session {
    static int selectedLevel;
}
