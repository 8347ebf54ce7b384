/**
 * Static holders for two AnimatedSprite icons and a NodeInfo field.
 */
public final class Assets {
    static AnimatedSprite leftIcon;
    static AnimatedSprite rightIcon;
    static NodeInfo trig;
}
