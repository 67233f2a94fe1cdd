/*
 * Drives the game MIDlet in an emulator through a Handset helper and checks its screens and state.
 * The tests cover the splash and menu, starting and losing a game, pausing through the soft key
 * and continuing, the more-games request, quitting, the stored best score and the host's pause.
 * Each test gets a fresh Handset in start() and stops it in stop(). Several checks read private
 * fields by name and sleep for set times, so they depend on GameScreen's field names and timing.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The MIDlet's jobs: start, new game, pause and continue, more games, quit, best score and the
 * host's pause.
 */
public class AchieveMidletTest
{
    private Handset phone;

    @Before
    public void start() throws Exception
    {
        phone = new Handset();
    }

    @After
    public void stop() throws Exception
    {
        phone.stop();
    }

    @Test
    public void startShowsSplashThenMenu() throws Exception
    {
        // The splash must appear within 2 seconds and still be current 2 seconds later; the menu
        // then has 3 seconds to replace it.
        assertTrue(phone.waitFor(SplashScreen.class, 2000) instanceof SplashScreen);
        Thread.sleep(2000);
        assertTrue(phone.current() instanceof SplashScreen);

        MainMenu menu = (MainMenu) phone.waitFor(MainMenu.class, 3000);
        assertEquals("Zeka K\u00fcp\u00fc", menu.getTitle());
        assertEquals(2, menu.size());
        assertEquals("Ba\u015fla", menu.getString(0));
        assertEquals("Daha Fazlas\u0131", menu.getString(1));
    }

    @Test
    public void newGameStartsAtLevelOneAgainAfterAGame() throws Exception
    {
        phone.newGame();
        assertTrue(phone.current() instanceof GameScreen);
        // Read by field name, so renaming level or timeLeft in GameScreen breaks these checks.
        assertEquals(1, phone.field(phone.screen(), "level"));
        assertEquals(45, phone.field(phone.screen(), "timeLeft"));

        // Sliding left off the screen loses; the menu comes back without the continue item.
        phone.play("L");
        // state is compared by its raw number, so these assertions move with GameScreen's state
        // values.
        assertEquals(9, phone.field(phone.screen(), "state"));
        List menu = (List) phone.waitFor(MainMenu.class, 5000);
        assertEquals(2, menu.size());

        phone.choose("Ba\u015fla");
        phone.waitFor(GameScreen.class, 2000);
        // A second game starts over at level 1 with the full 45, not where the lost game left off.
        assertEquals(1, phone.field(phone.screen(), "level"));
        assertEquals(45, phone.field(phone.screen(), "timeLeft"));
        phone.play("U");
        assertEquals(5, phone.field(phone.screen(), "state"));
        // The box starts on {3, 4}, as hostPauseStopsTheGame checks, and one up slide leaves it on
        // {3, 1}.
        assertArrayEquals(new int[] {3, 1}, phone.cell());
    }

    @Test
    public void softKeyPausesAndContinueGoesOnWithTheSameGame() throws Exception
    {
        phone.newGame();
        phone.play("U");

        phone.display().keyPressed(Handset.SOFT_KEY);
        List menu = (List) phone.waitFor(MainMenu.class, 2000);
        assertEquals(3, menu.size());
        Object timeLeft = phone.field(phone.screen(), "timeLeft");
        // While paused, 2.2 seconds must pass without timeLeft changing; after continuing, the
        // same wait must lower it.
        Thread.sleep(2200);
        assertEquals(timeLeft, phone.field(phone.screen(), "timeLeft"));

        phone.choose(menu.getString(0));
        phone.waitFor(GameScreen.class, 2000);
        assertArrayEquals(new int[] {3, 1}, phone.cell());
        Thread.sleep(2200);
        assertTrue((Integer) phone.field(phone.screen(), "timeLeft") < (Integer) timeLeft);

        // A second pause shows the continue item once, not twice.
        phone.display().keyPressed(Handset.SOFT_KEY);
        phone.waitFor(MainMenu.class, 2000);
        // The size is read from the List captured at the first pause, so this holds only if the
        // same menu object is shown each time.
        assertEquals(3, menu.size());
    }

    @Test
    public void moreAsksTheHostToOpenItsUrl() throws Exception
    {
        final Vector<String> messages = new Vector<String>();
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable throwable)
            {
                messages.addElement(text);
            }
        });
        phone.menu();
        phone.choose("Daha Fazlas\u0131");
        // The half-second sleep gives the menu command time to post its message before the check.
        Thread.sleep(500);
        assertTrue(messages.toString().contains("http://moregames.example"));
    }

    @Test
    public void quitEndsTheMidlet() throws Exception
    {
        MainMenu menu = phone.menu();
        assertNotNull(MIDletBridge.getMIDletContext(phone.midlet));
        // exitCommand is read from MainMenu's private field and fired; afterwards MIDletBridge has
        // no context for the MIDlet.
        phone.command((Command) phone.field(menu, "exitCommand"));
        assertNull(MIDletBridge.getMIDletContext(phone.midlet));
    }

    @Test
    public void bestScoreIsKeptInTheRecordStore() throws Exception
    {
        phone.menu();
        // -1 means no best score is stored yet. 120 and then 150 each beat the best so far and
        // return true; 120 after 150 returns false and leaves 150.
        assertEquals(-1, phone.midlet.getBestRecord());
        assertTrue(phone.midlet.checkBestRecord(120));
        assertTrue(phone.midlet.checkBestRecord(150));
        assertFalse(phone.midlet.checkBestRecord(120));
        assertEquals(150, phone.midlet.getBestRecord());

        // After a restart the best is still 150, so it is read back from the record store rather
        // than held in memory.
        phone.restart();
        phone.menu();
        assertEquals(150, phone.midlet.getBestRecord());
    }

    @Test
    public void hostPauseStopsTheGame() throws Exception
    {
        phone.newGame();
        // After a pause as the host would send it, pressing UP must leave the box on its start
        // cell {3, 4}.
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        phone.move(Canvas.UP);
        assertArrayEquals(new int[] {3, 4}, phone.cell());
    }
}
