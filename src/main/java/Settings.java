/**
 * Player settings the trigger scripts change.
 */
public final class Settings {
    /**
     * Walking speed step; the player walks at 24 + 8 * speedLevel pixels per second.
     */
    static int speedLevel = 3;
}
