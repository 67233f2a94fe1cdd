import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Play on the game canvas: slides, the countdown, targets, levels and the end of a game.
 */
public class GameScreenTest
{
    private Handset phone;
    private GameScreen screen;

    @Before
    public void start() throws Exception
    {
        phone = new Handset();
        screen = phone.newGame();
    }

    @After
    public void stop() throws Exception
    {
        phone.stop();
    }

    /** Collects the ends of what the player plays. */
    private static Vector<String> listen(Player sound)
    {
        final Vector<String> played = new Vector<String>();
        sound.addPlayerListener(new PlayerListener()
        {
            public void playerUpdate(Player player, String event, Object data)
            {
                played.addElement(event);
            }
        });
        return played;
    }

    @Test
    public void arrowsSlideTheBoxUntilABrick() throws Exception
    {
        assertArrayEquals(new int[] {3, 4}, phone.cell());
        phone.play("U");
        assertArrayEquals(new int[] {3, 1}, phone.cell());
        phone.play("R");
        assertArrayEquals(new int[] {5, 1}, phone.cell());
        phone.play("D");
        assertArrayEquals(new int[] {5, 6}, phone.cell());
        assertEquals(5, phone.field(screen, "state"));
    }

    @Test
    public void countdownReachingZeroLosesAndEndsTheGame() throws Exception
    {
        Vector<String> played = listen((Player) phone.field(screen, "gameOverSound"));

        // The soft key stops the countdown's timer, so the ticks below are the only ones.
        phone.display().keyPressed(Handset.SOFT_KEY);
        List menu = (List) phone.waitFor(MainMenu.class, 2000);
        int timeLeft = (Integer) phone.field(screen, "timeLeft");
        for (int i = 1; i < timeLeft; i++)
        {
            screen.tick();
        }
        assertEquals(1, phone.field(screen, "timeLeft"));
        assertEquals(5, phone.field(screen, "state"));
        screen.tick();
        screen.tick();
        assertEquals(0, phone.field(screen, "timeLeft"));
        assertEquals(9, phone.field(screen, "state"));

        // Back in the game, the loss plays the game-over sound and shows the menu 3 s later.
        phone.choose(menu.getString(0));
        phone.waitFor(GameScreen.class, 2000);
        Thread.sleep(1000);
        assertEquals(1, played.size());
        assertTrue(phone.current() instanceof GameScreen);
        phone.waitFor(MainMenu.class, 3000);
        assertEquals(2, menu.size());
    }

    @Test
    public void reachingTheExitBuildsTheNextLevelWithFullTime() throws Exception
    {
        phone.play("URDLURULDRU");
        assertEquals(1, phone.field(screen, "level"));
        assertTrue((Integer) phone.field(screen, "timeLeft") < 45);
        phone.play("L");
        assertEquals(2, phone.field(screen, "level"));
        assertEquals(45, phone.field(screen, "timeLeft"));
        assertTrue(phone.level() instanceof LevelGrid);
        assertArrayEquals(new int[] {4, 4}, phone.cell());
    }

    @Test
    public void targetsAreArmedByAHitAndClearedByASecondHitOrTheirCounter() throws Exception
    {
        phone.play("URDLURULDRUL");
        Actor level = phone.level();
        TiledLayer map = level.getTileMap();
        Vector<String> played = listen(screen.getExplosionSound());

        // Target 6, below the box, waits at 9 until a hit arms it; a second hit clears it.
        assertEquals(9, level.getCounter(6));
        phone.play("D");
        assertEquals(3, map.getCell(4, 5));
        assertTrue(level.isArmed(6));
        phone.play("D");
        assertEquals(0, map.getCell(4, 5));
        assertFalse(level.isArmed(6));

        // Target 1, above the box, counts down once a second and clears itself at 0.
        phone.play("U");
        assertEquals(3, map.getCell(4, 3));
        Thread.sleep(3000);
        assertFalse(played.isEmpty());
        assertTrue(level.getCounter(1) <= 7);
        assertEquals(3, map.getCell(4, 3));
        Thread.sleep(7500);
        assertEquals(0, map.getCell(4, 3));
        assertFalse(level.isArmed(1));
        assertEquals(2, phone.field(screen, "level"));
    }
}
