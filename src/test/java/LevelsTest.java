/*
 * Plays all seven levels through the game canvas by replaying a fixed route of moves for each
 * level, and checks how portals are drawn and how they move the box on level 6. Before each test,
 * start makes a fresh handset and opens a new game at level 1. After each test, stop pauses the
 * game loop and resets the shared statics, so the next test starts clean.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The seven levels, played through the real game canvas.
 */
public class LevelsTest
{
    /**
     * Routes in the letters Handset.play reads: U, D, L and R slide the box, and W waits for armed
     * targets to clear; entry n-1 must finish level n.
     */
    private static final String[] WAYS = {"URDLURULDRUL", "DDLDLURWRDDDRUUURU", "UDLUDRULRDW",
            "RRRRRRRURDLURDDDDDR", "ULURDLLLLLD", "RULDRULD", "RURDDRLULLLDW"};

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

    @Test
    public void theWholeGameCanBePlayedToTheEnd() throws Exception
    {
        for (int level = 1; level <= 7; level++)
        {
            assertEquals(level, phone.field(screen, "level"));
            if (level == 6)
            {
                assertPortalsDrawn();
            }
            phone.play(WAYS[level - 1]);
        }
        assertEquals(7, phone.field(screen, "state"));
        List menu = (List) phone.waitFor(MainMenu.class, 5000);
        assertEquals(2, menu.size());
    }

    private void assertPortalsDrawn() throws Exception
    {
        Image picture = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(picture.getGraphics());
        int[] portal = new int[1];
        // Takes the portal image's pixel at (7,7) and compares it with the screen pixel 7 right
        // and 7 down from each of the first two sprites.
        ResourceLoader.loadImage("/portal.png").getRGB(portal, 0, 1, 7, 7, 1, 1);
        for (int i = 0; i < 2; i++)
        {
            Sprite sprite = phone.level().getSpriteAt(i);
            int[] drawn = new int[1];
            picture.getRGB(drawn, 0, 1, sprite.getX() + 7, sprite.getY() + 7, 1, 1);
            assertEquals(portal[0], drawn[0]);
        }
    }

    @Test(timeout = 20000)
    public void aPortalSetsTheBoxOnTheOtherPortal() throws Exception
    {
        // Builds level 6 on its own, so each slide call can be checked right after it returns.
        Actor level = ActorFactory.create(6, screen);
        level.update();
        TiledLayer map = level.getTileMap();
        level.slide(4);
        level.slide(1);
        level.slide(3);
        level.slide(2);
        level.slide(4);
        // Tiles are 15 pixels, so these offsets put the box at column 6, row 7.
        assertEquals(map.getX() + 90, level.getSprite().getX());
        assertEquals(map.getY() + 105, level.getSprite().getY());

        // Up column 6 the box lands on the portal at column 6 row 0, comes out of the one at
        // column 9 row 8 and slides on up to the brick at row 6.
        level.slide(1);
        assertEquals(map.getX() + 135, level.getSprite().getX());
        assertEquals(map.getY() + 105, level.getSprite().getY());
    }
}
