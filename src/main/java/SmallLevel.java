/*
 * Runs one level: a 5x5 brick map centred on the screen, with the player's box in the middle cell
 * and ten target cells around the edge. slide moves the box one tile at a time until it hits a
 * brick or leaves the screen, then arms or clears the target cell just past where it stopped.
 * GameScreen.tick counts armed targets down through getCount, isArmed, countDown and getCounter.
 * Clearing all ten, by a second hit or by the countdown, calls GameScreen.nextLevel.
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class SmallLevel extends Actor
{
    private GameScreen game;
    /**
     * Armed flag for each target index; slide sets it on the first hit, and a second hit or tick's
     * countdown clears it.
     */
    private boolean[] boxActive;
     private int boxCount;
    /**
     * Seconds left for each armed target; they start at 9, so a target explodes on the ninth tick
     * after it is armed.
     */
    private int[] boxCounters;
    /**
     * Top-left pixel of each target cell. tick turns it back into a cell, e.g. index 1 at
     * (mapX+30, mapY) gives column 30/15 = 2, row 0.
     */
    private int[][] boxPositions;
    /**
     * Maps [row][column] to a target index, the same index used by boxPositions, boxActive and
     * boxCounters.
     */
    private int[][] targetIndexes;
    /**
     * Starts at boxCount; both slide and tick decrement it, and the level ends when it reaches 0.
     */
    private int targetsLeft;

    public SmallLevel(GameScreen game)
    {
        this.boxCount = 10;
        this.boxActive = new boolean[boxCount];
        this.boxCounters = new int[boxCount];
        this.targetsLeft = boxCount;
        
        this.game = game;
        // update() centers the map with the screen size.
        this.screenHeight = this.game.getHeight();
        this.screenWidth = this.game.getWidth();
        
        this.sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        this.exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        // This level never moves the exit after this, so it stays outside the map.
        exit.setPosition(-30, -30);
        // 5x5 tiles of 15 px each, so the map is 75x75 px.
        this.tileMap = new TiledLayer(5, 5, ResourceLoader.loadImage("/brick.png"), 15, 15);
        
        for (int i = 0; i < boxCount; i++)
        {
            boxActive[i] = false;
            boxCounters[i] = 9;
        }
        
        boxPositions = new int[boxCount][2];
    }

    public final void update()
    {
        // 0 is an empty cell and 2 a target. slide sets 3 for an armed target. The ten 2s match
        // boxCount.
        int[][] brick = {{0, 2, 2, 2, 0,},
                         {2, 0, 0, 0, 2,},
                         {0, 0, 0, 0, 0,},
                         {2, 0, 0, 0, 2,},
                         {0, 2, 2, 2, 0,}
                        };

        for (int y = 0; y < 5; y++)
        {
            for (int x = 0; x < 5; x++)
            {
                // brick is indexed [row][column], while setCell takes (column, row).
                tileMap.setCell(x, y, brick[y][x]);
            }
        }

        // Centres the map; on a 240x320 screen it sits at ((240-75)/2, (320-75)/2) = (82, 122).
        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (this.screenHeight - tileMap.getHeight()) / 2);

        final int tileMapX = tileMap.getX();
        final int tileMapY = tileMap.getY();
        // Starts in cell (2,2). Row 2 has no bricks, so a left or right slide from here runs until
        // checkBounds stops it.
        sprite.setPosition(tileMapX + 30, tileMapY + 30);
        // Entry order must match targetIndexes, e.g. entry 3 is column 0, row 1, which is
        // targetIndexes[1][0].
        boxPositions = new int[][]
        {
            {tileMapX + 15, tileMapY},
            {tileMapX + 30, tileMapY},
            {tileMapX + 45, tileMapY},
            {tileMapX, tileMapY + 15},
            {tileMapX + 60, tileMapY + 15},
            {tileMapX, tileMapY + 45},
            {tileMapX + 60, tileMapY + 45},
            {tileMapX + 15, tileMapY + 60},
            {tileMapX + 30, tileMapY + 60},
            {tileMapX + 45, tileMapY + 60}
        };

        // Unset cells also read 0, but they are only looked up when their tile is 2 or 3.
        targetIndexes = new int[5][5];
        targetIndexes[0][1] = 0;
        targetIndexes[0][2] = 1;
        targetIndexes[0][3] = 2;
        targetIndexes[1][0] = 3;
        targetIndexes[1][4] = 4;
        targetIndexes[3][0] = 5;
        targetIndexes[3][4] = 6;
        targetIndexes[4][1] = 7;
        targetIndexes[4][2] = 8;
        targetIndexes[4][3] = 9;
    }

    /**
     * Direction 1 up, 2 down, 3 left, 4 right. Each case repeats the same steps along its own
     * axis.
     */
    public final void slide(int direction)
    {
        int x;
        int y;

        switch (direction)
        {
            case 1:

                do
                {
                    // Touching the exit advances the level. This break leaves only the do loop, so
                    // the steps below still run on this object.
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        break;
                    }

                    // Draws each step and waits 80 ms, so the slide shows one tile at a time.
                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                // The loop ends with the box on a brick or off the screen, so this steps back to
                // the last free position.
                sprite.move(0, 15);
                x = (sprite.getX() - tileMap.getX()) / 15;
                // The cell above the box. From the start (mapX+30, mapY+30), the box stops at
                // mapY+15 under row 0, giving (30/15, 0/15) = (2, 0).
                y = ((sprite.getY() - tileMap.getY() - 15)) / 15;

                // Skips a cell outside the map, as after a stop at the screen edge.
                if (x >= 0 && y >= 0 && x < 5 && y < 5)
                {
                    // A first hit arms the target: the tile becomes 3 and tick starts counting it
                    // down.
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        // A second hit clears the armed target at once, without waiting for the
                        // countdown.
                        tileMap.setCell(x, y, 0);
                        
                        GameScreen.playSound(game.getExplosionSound());

                        countClearedTarget();

                        // The last target ends the level. Otherwise the target is disarmed so tick
                        // stops counting it.
                        if (targetsLeft == 0)
                        {
                            game.nextLevel();
                        }
                        else
                        {
                            boxActive[targetIndexes[y][x]] = false;
                        }
                    }
                }

                break;

            // Same as moving up, but it looks at the row below.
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
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(0, -15);
                x = (sprite.getX() - tileMap.getX()) / 15;
                y = ((sprite.getY() - tileMap.getY() + 15)) / 15;

                if (x >= 0 && y >= 0 && x < 5 && y < 5)
                {

                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        tileMap.setCell(x, y, 0);
                        
                        GameScreen.playSound(game.getExplosionSound());

                        countClearedTarget();

                        if (targetsLeft == 0)
                        {
                            game.nextLevel();
                        }
                        else
                        {
                            boxActive[targetIndexes[y][x]] = false;
                        }
                    }
                }

                break;

            // Same steps, looking at the column to the left.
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
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(15, 0);
                x = (sprite.getX() - tileMap.getX() - 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 5 && y < 5)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        tileMap.setCell(x, y, 0);
                        
                        GameScreen.playSound(game.getExplosionSound());

                        countClearedTarget();

                        if (targetsLeft == 0)
                        {
                            game.nextLevel();
                        }
                        else
                        {
                            boxActive[targetIndexes[y][x]] = false;
                        }
                    }
                }

                break;

            // Same steps, looking at the column to the right.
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
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(-15, 0);
                x = (sprite.getX() - tileMap.getX() + 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 5 && y < 5)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        tileMap.setCell(x, y, 0);
                        
                        GameScreen.playSound(game.getExplosionSound());

                        countClearedTarget();

                        if (targetsLeft == 0)
                        {
                            game.nextLevel();
                        }
                        else
                        {
                            boxActive[targetIndexes[y][x]] = false;
                        }
                    }
                }

                break;
        }
    }
    
    public final int getCount()
    {
        return boxCount;
    }

    public final boolean isArmed(int index)
    {
        return boxActive[index];
    }
    
    public final int getCounter(int index)
    {
        return boxCounters[index];
    }
    
    public final void countDown(int index)
    {
        // Has no floor; tick disarms the target when it reaches 0, so it is not counted below
        // that.
        boxCounters[index]--;
    }              

    public final int[] getTargetPosition(int index)
    {
        return boxPositions[index];
    }

    public final void setActive(int index, boolean state)
    {
        // Only clears the flag; the second argument is not read.
        boxActive[index] = false;
    }
    
    public final void countClearedTarget()
    {
        // Called both from slide on a second hit and from GameScreen.tick when a countdown
        // explodes.
        targetsLeft--;
    }

    public final int getTargetsLeft()
    {
        return targetsLeft;
    }
    
    public final Sprite getSpriteAt(int index)
    {
        // This level has no extra sprites; GameScreen only asks for them on level 6.
        return null;
    }
    
}
