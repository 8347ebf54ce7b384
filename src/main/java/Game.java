import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game's Display canvas. The app property "Debug: true" turns on the
 * map's unlock keys and the viewer's unlock key.
 */
public final class Game extends MIDlet {
    protected void startApp() {
        if (Display.canvas == null) {
            if ("true".equals(getAppProperty("Debug"))) {
                MapScreen.enableDebug();
                AchievementManager.enable();
            }
            Display.start();
        }
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(Display.canvas);
    }

    protected void pauseApp() {
    }

    /**
     * Saves the progress on exit.
     */
    protected void destroyApp(boolean unconditional) {
        Display.stop();
        GameSession.save();
    }
}
