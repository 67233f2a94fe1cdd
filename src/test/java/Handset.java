/*
 * Test helper: starts AchieveMidlet the way the host does, in MicroEmulator without a window on
 * its 240x320 device, and drives it through the host's display callbacks and key events.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

final class Handset
{
    static final int SOFT_KEY = -7;

    AchieveMidlet midlet;

    /**
     * Starts the MIDlet. A phone runs each MIDlet in a fresh VM; stop() sets the statics that the
     * game keeps back to a fresh VM's for the next one.
     */
    Handset() throws Exception
    {
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                "--appclassloader", "system", "AchieveMidlet"});
        midlet = (AchieveMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet again in the same emulator, so with the same record stores. */
    void restart() throws Exception
    {
        stop();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = (AchieveMidlet) MIDletBridge.getCurrentMIDlet();
    }

    private static void setStatic(Class type, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    Object field(Object owner, String name) throws Exception
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    GameScreen screen() throws Exception
    {
        return (GameScreen) field(midlet, "playCanvas");
    }

    /** Waits up to the given time for the shown screen to be of the given type. */
    Displayable waitFor(Class type, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!type.isInstance(current()) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        return current();
    }

    /** Skips the splash screen with a key and waits for the menu. */
    MainMenu menu() throws Exception
    {
        waitFor(SplashScreen.class, 2000);
        display().keyPressed(Canvas.KEY_NUM5);
        display().keyReleased(Canvas.KEY_NUM5);
        return (MainMenu) waitFor(MainMenu.class, 2000);
    }

    /** Chooses "Başla" in the menu and waits for the game canvas. */
    GameScreen newGame() throws Exception
    {
        menu();
        choose("Ba\u015fla");
        waitFor(GameScreen.class, 2000);
        return screen();
    }

    /** Chooses the menu entry with the given text. */
    void choose(String item) throws Exception
    {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.getString(i).equals(item))
            {
                list.setSelectedIndex(i, true);
            }
        }
        display().commandAction(List.SELECT_COMMAND, list);
    }

    void command(Command command)
    {
        display().commandAction(command, current());
    }

    Actor level() throws Exception
    {
        return (Actor) field(screen(), "currentLevel");
    }

    /** The box's column and row on the current level's map. */
    int[] cell() throws Exception
    {
        Actor level = level();
        return new int[] {(level.getSprite().getX() - level.getTileMap().getX()) / 15,
                (level.getSprite().getY() - level.getTileMap().getY()) / 15};
    }

    /**
     * Taps an arrow key once: pressed and released while the game loop can't read the key state
     * in between, then waits until the box has stood still for longer than a slide step.
     */
    void move(int gameAction) throws Exception
    {
        GameScreen screen = screen();
        int keyCode = screen.getKeyCode(gameAction);
        synchronized (screen)
        {
            display().keyPressed(keyCode);
            display().keyReleased(keyCode);
        }
        String last = "";
        String now = "";
        do
        {
            last = now;
            Thread.sleep(250);
            now = level() + " " + level().getSprite().getX() + " " + level().getSprite().getY();
        }
        while (!now.equals(last));
    }

    /** Plays moves written as U, D, L and R; W waits 9 s for the armed targets to clear. */
    void play(String moves) throws Exception
    {
        int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT};
        for (int i = 0; i < moves.length(); i++)
        {
            if (moves.charAt(i) == 'W')
            {
                Thread.sleep(9500);
            }
            else
            {
                move(actions["UDLR".indexOf(moves.charAt(i))]);
            }
        }
    }

    /**
     * Leaves the game loop of this MIDlet paused, so it does not run on into the next test, and
     * sets the statics back to a fresh VM's.
     */
    void stop() throws Exception
    {
        if (screen() != null)
        {
            screen().pause();
        }
        VservManager.startMainApp = false;
        AchieveMidlet.isStartInstanceRunning = false;
        setStatic(MainMenu.class, "firstRun", Integer.valueOf(1));
        setStatic(MainMenu.class, "extraItemShown", Boolean.FALSE);
    }
}
