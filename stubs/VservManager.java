/*
 * Stand-in for the VservManager ad SDK, which no package registry serves. It shows no ad: it only
 * hands on to the game at start and ends the MIDlet at quit, as AchieveMidlet expects of it.
 */
import java.util.Hashtable;

public class VservManager
{
    /**
     * Becomes true once the game has been handed control; AchieveMidlet reads it in startApp and
     * pauseApp.
     */
    public static boolean startMainApp = false;
    private AchieveMidlet midlet;

    public VservManager(AchieveMidlet midlet, Hashtable configHashTable)
    {
        this.midlet = midlet;
    }

    public void showAtStart()
    {
        // The splash screen must exist before startMainApp shows it.
        midlet.constructorMainApp();
        startMainApp = true;
        midlet.startMainApp();
    }

    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
