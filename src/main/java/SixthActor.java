import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Level 6: a 10x10 map with no targets, an exit walled in at column 8 row 8, and a pair of portals.
 * A box that lands on one portal during a slide is set on the other and slides on in the same
 * direction, which is the only way to the exit.
 */
public final class SixthActor extends Actor
{
    private GameScreen game;
    /**
     * The two portals, returned by getSpriteAt(0) and getSpriteAt(1) so GameScreen draws them.
     */
    private Sprite[] portals;

    public SixthActor(GameScreen game)
    {
        this.game = game;
        // update() centers the map with the screen size.
        screenHeight = this.game.getHeight();
        screenWidth = this.game.getWidth();
        sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        tileMap = new TiledLayer(10, 10, ResourceLoader.loadImage("/brick.png"), 15, 15);

        portals = new Sprite[2];
        portals[0] = new Sprite(ResourceLoader.loadImage("/portal.png"));
        portals[1] = new Sprite(ResourceLoader.loadImage("/portal.png"));
    }

    public final void update()
    {
        int[][] brick = {
            {0, 0, 0, 1, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 1, 0},
            {0, 1, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 1, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
            {1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 1, 0, 0, 1, 1, 1},
            {0, 0, 0, 0, 0, 0, 0, 1, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 1, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 1, 1, 1}};

        for (int y = 0; y < 10; y++)
        {
            for (int x = 0; x < 10; x++)
            {
                tileMap.setCell(x, y, brick[y][x]);
            }
        }

        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (screenHeight - tileMap.getHeight()) / 2);

        final int tileMapX = tileMap.getX();
        final int tileMapY = tileMap.getY();
        // The box starts at column 4 row 4 and the exit sits at column 8 row 8. The portals are at
        // column 6 row 0 and at column 9 row 8, beside the exit.
        sprite.setPosition(tileMapX + 60, tileMapY + 60);
        exit.setPosition(tileMapX + 120, tileMapY + 120);
        portals[0].setPosition(tileMapX + 90, tileMapY);
        portals[1].setPosition(tileMapX + 135, tileMapY + 120);
    }

    // Slides the box one tile at a time until it hits a wall, the bounds or the exit, then steps
    // back. After each step, a box on one portal is set on the other.
    public final void slide(int direction)
    {
        switch (direction)
        {
            case 1:

                do
                {
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);

                    if (sprite.collidesWith(portals[0], true))
                    {
                        sprite.setPosition(portals[1].getX(), portals[1].getY());
                    }
                    else if (sprite.collidesWith(portals[1], true))
                    {
                        sprite.setPosition(portals[0].getX(), portals[0].getY());
                    }
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(0, 15);

                break;

            case 2:

                do
                {
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, 15);

                    if (sprite.collidesWith(portals[0], true))
                    {
                        sprite.setPosition(portals[1].getX(), portals[1].getY());
                    }
                    else if (sprite.collidesWith(portals[1], true))
                    {
                        sprite.setPosition(portals[0].getX(), portals[0].getY());
                    }
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(0, -15);

                break;

            case 3:

                do
                {
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(-15, 0);

                    if (sprite.collidesWith(portals[0], true))
                    {
                        sprite.setPosition(portals[1].getX(), portals[1].getY());
                    }
                    else if (sprite.collidesWith(portals[1], true))
                    {
                        sprite.setPosition(portals[0].getX(), portals[0].getY());
                    }
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(15, 0);

                break;

            case 4:

                do
                {
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(15, 0);

                    if (sprite.collidesWith(portals[0], true))
                    {
                        sprite.setPosition(portals[1].getX(), portals[1].getY());
                    }
                    else if (sprite.collidesWith(portals[1], true))
                    {
                        sprite.setPosition(portals[0].getX(), portals[0].getY());
                    }
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(-15, 0);

                break;
        }
    }

    public final int getCount()
    {
        return 0;
    }

    public final boolean isArmed(int index)
    {
        return false;
    }

    public final int getCounter(int index)
    {
        return 0;
    }

    public final void countDown(int index)
    {
    }

    public final int[] getTargetPosition(int index)
    {
        return new int[2];
    }

    public final void setActive(int index, boolean state)
    {
    }

    public final void countClearedTarget()
    {
    }

    public final int getTargetsLeft()
    {
        return -1;
    }

    public final Sprite getSpriteAt(int index)
    {
        return portals[index];
    }
}
