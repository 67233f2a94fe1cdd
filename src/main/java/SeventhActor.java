/*
 * Runs the last level on a 7x7 map. update() fills the map, centers it and sets the box and the
 * eight target corners. slide() moves the box tile by tile in one of four directions until a
 * brick, a target or checkBounds() stops it, and the cell just past the stop is then checked. A
 * tile 2 there becomes tile 3 and sets its boxActive flag. A tile 3 is removed and counted through
 * countClearedTarget(), and when targetsLeft reaches 0 the game moves on through nextLevel().
 * targetsLeft, boxActive and boxCounters live for the whole object, while update() rebuilds only
 * the map and positions.
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Level 7, the last one: 8 targets on a 7x7 map. Each target is hit once to arm it and once more,
 * or by its counter running out, to clear it; clearing all 8 finishes the game.
 */
public final class SeventhActor extends Actor
{
    private GameScreen game;
    /**
     * Armed flag per target index: the first hit sets it and a clear resets it, except the last
     * clear, which calls nextLevel() instead.
     */
    private boolean[] boxActive;
    private int boxCount;
    /**
     * Per-target counters starting at 9, lowered only through countDown() and never reset by this
     * class.
     */
    private int[] boxCounters;
    private int[][] boxPositions;
    private int[][] targetIndexes;
    /**
     * Targets still on the map; it drops once per clear, and slide() calls nextLevel() when it
     * reaches 0.
     */
    private int targetsLeft;

    public SeventhActor(GameScreen game)
    {
        this.boxCount = 8;
        this.boxActive = new boolean[boxCount];
        this.boxCounters = new int[boxCount];
        // One count per tile 2 cell; the map in update() has exactly 8, so the eighth clear brings
        // this to 0.
        this.targetsLeft = boxCount;

        this.game = game;
        // update() centers the map with the screen size.
        this.screenHeight = this.game.getHeight();
        this.screenWidth = this.game.getWidth();

        this.sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        this.exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        // Moves the exit off screen so this level can only be finished by clearing the targets.
        exit.setPosition(-30, -30);
        this.tileMap = new TiledLayer(7, 7, ResourceLoader.loadImage("/brick.png"), 15, 15);

        for (int i = 0; i < boxCount; i++)
        {
            boxActive[i] = false;
            // Every target starts unarmed with a counter of 9.
            boxCounters[i] = 9;
        }

        // All corners read (0,0) until update() computes them from the centered map.
        boxPositions = new int[boxCount][2];
    }

    public final void update()
    {
        // brick[y][x] goes to cell (x, y): 1 is a brick, 2 a target and 0 empty. The trailing
        // comma in each row adds no column.
        int[][] brick = {{1, 0, 0, 2, 0, 0, 0,},
                         {2, 2, 0, 0, 2, 0, 0,},
                         {0, 0, 0, 0, 0, 0, 2,},
                         {0, 0, 1, 0, 0, 2, 2,},
                         {0, 2, 0, 0, 0, 1, 0,},
                         {0, 1, 0, 0, 1, 0, 1,},
                         {0, 0, 0, 1, 0, 1, 0,}
                        };

        for (int y = 0; y < 7; y++)
        {
            for (int x = 0; x < 7; x++)
            {
                tileMap.setCell(x, y, brick[y][x]);
            }
        }

        // Centers the map on screen; a 7x7 grid of 15-pixel tiles is 105x105 pixels.
        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (this.screenHeight - tileMap.getHeight()) / 2);

        // Positions below are offsets from the map's top-left corner, 15 pixels per column or row.
        final int tileMapX = tileMap.getX();
        final int tileMapY = tileMap.getY();
        // The box starts on cell (3,3).
        sprite.setPosition(tileMapX + 45, tileMapY + 45);
        // Index i gives the pixel corner of target i in reading order. It must match
        // targetIndexes; for example, cell (3,0) maps to index 0 at map x + 45.
        boxPositions = new int[][]
        {
            {tileMapX + 45, tileMapY},
            {tileMapX, tileMapY + 15},
            {tileMapX + 15, tileMapY + 15},
            {tileMapX + 60, tileMapY + 15},
            {tileMapX + 90, tileMapY + 30},
            {tileMapX + 75, tileMapY + 45},
            {tileMapX + 90, tileMapY + 45},
            {tileMapX + 15, tileMapY + 60}
        };

        // Maps a cell [row][column] to a box index.
        targetIndexes = new int[7][7];
        targetIndexes[0][3] = 0;
        targetIndexes[1][0] = 1;
        targetIndexes[1][1] = 2;
        targetIndexes[1][4] = 3;
        targetIndexes[2][6] = 4;
        targetIndexes[3][5] = 5;
        targetIndexes[3][6] = 6;
        targetIndexes[4][1] = 7;
    }

    public final void slide(int direction)
    {
        int x;
        int y;

        // Direction 1 moves up, 2 down, 3 left and 4 right; other values leave the box where it
        // is.
        switch (direction)
        {
            case 1:

                // Each step tests the exit, redraws and pauses before moving one tile. The loop
                // ends when the box overlaps any non-empty cell, bricks and targets alike, or when
                // checkBounds() returns true. With the exit at (-30, -30), the nextLevel() here
                // fires only if a slide takes the box onto that spot.
                do
                {
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        // This break exits only the do loop, so the step back and the cell check
                        // still follow.
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                // Steps back off the brick it hit, then aims at the cell just past it.
                sprite.move(0, 15);
                // Worked example from the start cell (3,3): sliding up, the box overlaps target
                // (3,0) at map y + 0 and steps back to map y + 15. It aims at x = 45 / 15 = 3 and
                // y = (15 - 15) / 15 = 0, arming index 0. Sliding up again stops at the same spot,
                // finds tile 3 and clears it, leaving targetsLeft at 7.
                x = (sprite.getX() - tileMap.getX()) / 15;
                y = ((sprite.getY() - tileMap.getY() - 15)) / 15;

                // Keeps getCell() within the 7x7 grid; a box backed up to row 0 gives y = -1, and
                // nothing is read.
                if (x >= 0 && y >= 0 && x < 7 && y < 7)
                {
                    // Tile 2 is an unarmed target and becomes armed (tile 3). Hitting an armed
                    // target clears it, and clearing the last one finishes the game.
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        tileMap.setCell(x, y, 0);

                        GameScreen.playSound(game.getExplosionSound());

                        // The count must drop before the zero test, so the eighth clear sees 0 and
                        // ends the game on that hit rather than one hit later.
                        countClearedTarget();

                        if (targetsLeft == 0)
                        {
                            // At 0 the armed flag of this last target stays true; only the else
                            // branch resets it.
                            game.nextLevel();
                        }
                        else
                        {
                            boxActive[targetIndexes[y][x]] = false;
                        }
                    }
                }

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
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                sprite.move(0, -15);
                x = (sprite.getX() - tileMap.getX()) / 15;
                // Aims at the row below. From (3,3), sliding down passes rows 4 and 5 and hits the
                // brick at (3,6) at map y + 90. It backs up to + 75 and aims at y = (75 + 15) / 15
                // = 6, a brick, so nothing changes.
                y = ((sprite.getY() - tileMap.getY() + 15)) / 15;

                if (x >= 0 && y >= 0 && x < 7 && y < 7)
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
                // Aims at the column to the left. From (3,3) the box hits the brick at (2,3),
                // backs up to map x + 45 and aims at x = (45 - 15) / 15 = 2, a brick, so nothing
                // changes.
                x = (sprite.getX() - tileMap.getX() - 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 7 && y < 7)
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
                // Aims at the column to the right. From (3,3) the box passes (4,3), hits the
                // target at (5,3) at map x + 75 and backs up to + 60. It aims at x = (60 + 15) /
                // 15 = 5, arming targetIndexes[3][5] = 5.
                x = (sprite.getX() - tileMap.getX() + 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 7 && y < 7)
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
        // No floor: a counter at 0 drops to -1; this class never reads the counters itself.
        boxCounters[index]--;
    }

    public final int[] getTargetPosition(int index)
    {
        // Returns the stored pair itself, so writing into it changes the recorded corner.
        return boxPositions[index];
    }

    /**
     * The state argument is ignored; this always deactivates.
     */
    public final void setActive(int index, boolean state)
    {
        boxActive[index] = false;
    }

    public final void countClearedTarget()
    {
        // slide() calls this once per clear; any extra call from elsewhere makes targetsLeft reach
        // 0, and the game end, before all 8 targets are gone.
        targetsLeft--;
    }

    public final int getTargetsLeft()
    {
        // Through slide() alone this runs from 8 down to 0 and never below, since each target cell
        // becomes 0 when cleared and can't be hit again.
        return targetsLeft;
    }

    /**
     * This level has no extra sprites.
     */
    public final Sprite getSpriteAt(int index)
    {
        return null;
    }
}
