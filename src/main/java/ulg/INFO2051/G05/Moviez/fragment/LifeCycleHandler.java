package ulg.INFO2051.G05.Moviez.fragment;

/**
 * Keeps whether the game is visible to the user, so that its media is only replaced while it is.
 */
public class LifeCycleHandler {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
