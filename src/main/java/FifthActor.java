/*
 * Builds and runs level 5. update() lays out a fixed 10x10 brick map centered on the screen and
 * places the box, the exit and the eight target corners. slide() then moves the box one tile at a
 * time in one of four directions until it overlaps a map cell or checkBounds() stops it. After the
 * slide, the cell just past the box is checked, and a target tile there is armed or cleared, with
 * boxActive indexed through targetIndexes. update() has to run first: until then the map is empty
 * and every target corner reads (0,0).
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Level 5: 8 targets in a ring around the exit on a 10x10 map. Each target is armed by a hit and
 * cleared by a second hit or by its counter running out; the level is finished only at the exit.
 */
public final class FifthActor extends Actor
{
    private GameScreen game;
    /**
     * Armed flag of each target, indexed 0 to 7 as in targetIndexes; the first hit in slide() sets
     * it, and a second hit or setActive() resets it.
     */
    private boolean[] boxActive;
    private int boxCount;
    /**
     * Per-target counters, lowered only through countDown(); nothing in this class resets them,
     * not even update().
     */
    private int[] boxCounters;
    /**
     * Pixel top-left corner of each target, one {x, y} pair per index; update() fills these, since
     * they depend on where the map is centered.
     */
    private int[][] boxPositions;
    /**
     * Maps a map cell, row first, to the index shared by boxActive, boxCounters and boxPositions.
     */
    private int[][] targetIndexes;

    public FifthActor(GameScreen game)
    {
        // Eight, one for each tile 2 cell in the map update() draws: three on row 3, two on row 4
        // and three on row 5.
        this.boxCount = 8;
        this.boxActive = new boolean[boxCount];
        this.boxCounters = new int[boxCount];

        this.game = game;
        // update() centers the map with the screen size.
        screenHeight = this.game.getHeight();
        screenWidth = this.game.getWidth();
        sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        // A 10x10 grid of 15-pixel tiles is 150x150 pixels.
        tileMap = new TiledLayer(10, 10, ResourceLoader.loadImage("/brick.png"), 15, 15);

        // Every target starts unarmed with a counter of 9; update() does not touch these values
        // again.
        for (int i = 0; i < boxCount; i++)
        {
            boxActive[i] = false;
            boxCounters[i] = 9;
        }

        // Every corner reads (0,0) until update() computes the real ones from the centered map.
        boxPositions = new int[boxCount][2];
    }

    public final void update()
    {
        // brick[y][x] is written to cell (x, y): 1 is a brick, 2 an unarmed target and 0 an empty
        // cell that nothing collides with.
        int[][] brick = {
            {0, 0, 1, 0, 0, 0, 0, 1, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0},
            {0, 0, 0, 2, 2, 2, 0, 0, 0, 0},
            {0, 0, 0, 2, 0, 2, 0, 0, 1, 0},
            {0, 1, 0, 2, 2, 2, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 1, 0, 0},
            {0, 0, 0, 0, 1, 0, 0, 0, 0, 0},
            {0, 1, 0, 0, 0, 0, 0, 0, 1, 0}};

        for (int y = 0; y < 10; y++)
        {
            for (int x = 0; x < 10; x++)
            {
                tileMap.setCell(x, y, brick[y][x]);
            }
        }

        // Centers the 150x150 map; on a 176-pixel-wide screen, for example, the map's left edge is
        // at (176 - 150) / 2 = 13.
        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (screenHeight - tileMap.getHeight()) / 2);

        // All positions below are offsets from the map's top-left corner, 15 pixels per column or
        // row, so they follow the map wherever the screen size puts it.
        final int tileMapX = tileMap.getX();
        final int tileMapY = tileMap.getY();
        // The box starts in the bottom right corner, column 9 row 9, and the exit sits at column 4
        // row 4, inside the ring of targets.
        sprite.setPosition(tileMapX + 135, tileMapY + 135);
        exit.setPosition(tileMapX + 60, tileMapY + 60);
        // Must match targetIndexes: target i in reading order, columns and rows 3 to 5.
        boxPositions = new int[][]{
            {tileMapX + 45, tileMapY + 45},
            {tileMapX + 60, tileMapY + 45},
            {tileMapX + 75, tileMapY + 45},
            {tileMapX + 45, tileMapY + 60},
            {tileMapX + 75, tileMapY + 60},
            {tileMapX + 45, tileMapY + 75},
            {tileMapX + 60, tileMapY + 75},
            {tileMapX + 75, tileMapY + 75}
        };

        // Indexed by row then column; only target cells are ever read.
        targetIndexes = new int[10][10];
        targetIndexes[3][3] = 0;
        targetIndexes[3][4] = 1;
        targetIndexes[3][5] = 2;
        targetIndexes[4][3] = 3;
        targetIndexes[4][5] = 4;
        targetIndexes[5][3] = 5;
        targetIndexes[5][4] = 6;
        targetIndexes[5][5] = 7;
    }

    public final void slide(int direction)
    {
        int x, y;
        // Direction 1 moves up, 2 down, 3 left and 4 right; any other value leaves the box where
        // it is.
        switch (direction)
        {
            case 1:

                // Each step first tests the exit, then redraws and pauses before moving one tile,
                // so every tile passed is shown. The loop ends once the box overlaps any non-empty
                // cell (bricks and targets alike) or checkBounds() returns true.
                do
                {
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        // This break leaves only the do loop, so the step back and the cell check
                        // below still run after nextLevel().
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                // Steps back off the brick it hit, then aims at the cell just past it.
                sprite.move(0, 15);
                // Worked example: a box at column 4 row 6 sliding up overlaps the target at row 5
                // at map y + 75. It steps back to map y + 90 and gets x = 60 / 15 = 4 and y = (90
                // - 15) / 15 = 5, which arms target targetIndexes[5][4] = 6.
                x = (sprite.getX() - tileMap.getX()) / 15;
                y = (sprite.getY() - tileMap.getY() - 15) / 15;

                // Tile 2 is an unarmed target and becomes armed (tile 3); hitting an armed target
                // clears it.
                if (x >= 0 && y >= 0 && x < 10 && y < 10)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        GameScreen.playSound(game.getExplosionSound());

                        // Setting the tile to 0 takes it out of collisions and out of any later
                        // hit, so each target can be cleared only once.
                        tileMap.setCell(x, y, 0);
                        boxActive[targetIndexes[y][x]] = false;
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
                // Same steps as upward with the signs flipped. Example: a box at column 4 row 2
                // sliding down overlaps the target at map y + 45 and backs up to + 30. It then
                // aims at y = (30 + 15) / 15 = 3, arming index 1.
                y = (sprite.getY() - tileMap.getY() + 15) / 15;

                if (x >= 0 && y >= 0 && x < 10 && y < 10)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        GameScreen.playSound(game.getExplosionSound());

                        tileMap.setCell(x, y, 0);
                        boxActive[targetIndexes[y][x]] = false;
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
                // Aims at the column to the left: a box backed up to map x + 90 on row 4 gets x =
                // (90 - 15) / 15 = 5, the target targetIndexes[4][5] = 4.
                x = (sprite.getX() - tileMap.getX() - 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 10 && y < 10)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        GameScreen.playSound(game.getExplosionSound());

                        tileMap.setCell(x, y, 0);
                        boxActive[targetIndexes[y][x]] = false;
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
                // Aims at the column to the right: a box backed up to map x + 30 on row 4 gets x =
                // (30 + 15) / 15 = 3, the target with index 3.
                x = (sprite.getX() - tileMap.getX() + 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 10 && y < 10)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        GameScreen.playSound(game.getExplosionSound());

                        tileMap.setCell(x, y, 0);
                        boxActive[targetIndexes[y][x]] = false;
                    }
                }

                break;
        }
    }

    public final int getCount()
    {
        return this.boxCount;
    }

    public final boolean isArmed(int index)
    {
        return this.boxActive[index];
    }

    public final int getCounter(int index)
    {
        return this.boxCounters[index];
    }

    public final void countDown(int index)
    {
        // No floor: a counter at 0 drops to -1, and this class never acts on the counter's value
        // itself.
        this.boxCounters[index]--;
    }

    public final int[] getTargetPosition(int index)
    {
        // Returns the stored pair itself, so a caller that writes into it changes the recorded
        // corner.
        return this.boxPositions[index];
    }

    public final void setActive(int index, boolean state)
    {
        // Only ever stores false, whatever state is passed, and leaves the target's tile on the
        // map as it is.
        this.boxActive[index] = false;
    }

    /**
     * Clearing a target does not count toward anything on this level.
     */
    public final void countClearedTarget()
    {
    }

    /**
     * Returns -1 so the zero check in tick() never moves this level on; only the exit does that.
     */
    public final int getTargetsLeft()
    {
        return -1;
    }

    public final Sprite getSpriteAt(int index)
    {
        // This level has no extra sprites to hand out for any index.
        return null;
    }
}
