/*
 * Builds a wide level whose middle row holds the start, the targets and the exit. Its slide steps
 * and target arming work like those of the other levels. For GameScreen.tick, getTargetsLeft gives
 * -1 and countClearedTarget does nothing, so an exploding target is only disarmed. The level ends
 * only when slide touches the exit.
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Level with 8 targets in a 13x9 map. It is finished only by reaching the exit; clearing targets
 * does not change the count of targets left.
 */
public final class WideLevel extends Actor
{
    private GameScreen game;
    /**
     * Armed flag for each target index; slide sets it, and a second hit or tick's countdown clears
     * it.
     */
    private boolean[] boxActive;
    private int boxCount;
    /**
     * Seconds left for each armed target, starting at 9 and counted down by GameScreen.tick.
     */
    private int[] boxCounters;
    /**
     * Top-left pixel of each target cell, indexed like targetIndexes.
     */
    private int[][] boxPositions;
    /**
     * Maps [row][column] to a target index.
     */
    private int[][] targetIndexes;

    public WideLevel(GameScreen game)
    {
        this.boxCount = 8;
        this.boxActive = new boolean[boxCount];
        this.boxCounters = new int[boxCount];
        
        this.game = game;
        screenHeight = this.game.getHeight();
        screenWidth = this.game.getWidth();
        sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        // 13x9 tiles of 15 px each, a 195x135 px map.
        tileMap = new TiledLayer(13, 9, ResourceLoader.loadImage("/brick.png"), 15, 15);

        for (int i = 0; i < boxCount; i++)
        {
            boxActive[i] = false;
            boxCounters[i] = 9;
        }

        boxPositions = new int[boxCount][2];
    }

    public final void update()
    {
        // 1 is a fixed brick that only stops the box; 2 is a target, which slide turns into 3 when
        // it is armed.
        int[][] brick = {
            {0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0},
            {1, 1, 1, 1, 0, 0, 0, 0, 1, 2, 0, 0, 0},
            {0, 2, 2, 2, 0, 0, 2, 2, 1, 2, 0, 0, 1},
            {1, 1, 1, 1, 0, 0, 0, 0, 1, 2, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0},
            {0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0}};

        for (int y = 0; y < 9; y++)
        {
            for (int x = 0; x < 13; x++)
            {
                // brick is [row][column], while setCell takes (column, row).
                tileMap.setCell(x, y, brick[y][x]);
            }
        }

        // On a 240x320 screen the map sits at ((240-195)/2, (320-135)/2) = (22, 92).
        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (screenHeight - tileMap.getHeight()) / 2);

        final int tileMapX = tileMap.getX();
        final int tileMapY = tileMap.getY();
        // The box starts one tile left of the map, in row 4.
        sprite.setPosition(tileMapX - 15, tileMapY + 60);
        // The exit is at column 165/15 = 11, row 4, beyond the targets in column 9.
        exit.setPosition(tileMapX + 165, tileMapY + 60);
        // Entries follow targetIndexes; e.g. entry 5 at +135, +60 is column 9, row 4, which is
        // targetIndexes[4][9].
        boxPositions = new int[][]{
            {tileMapX + 15, tileMapY + 60},
            {tileMapX + 30, tileMapY + 60},
            {tileMapX + 45, tileMapY + 60},
            {tileMapX + 90, tileMapY + 60},
            {tileMapX + 105, tileMapY + 60},
            {tileMapX + 135, tileMapY + 60},
            {tileMapX + 135, tileMapY + 45},
            {tileMapX + 135, tileMapY + 75}
        };

        // Unset cells read 0 but are looked up only on tile 2 or 3.
        targetIndexes = new int[9][13];
        targetIndexes[4][1] = 0;
        targetIndexes[4][2] = 1;
        targetIndexes[4][3] = 2;
        targetIndexes[4][6] = 3;
        targetIndexes[4][7] = 4;
        targetIndexes[4][9] = 5;
        targetIndexes[3][9] = 6;
        targetIndexes[5][9] = 7;
    }

    /**
     * Sliding right from the start: the box enters column 0 and then hits the target in column 1,
     * so it steps back and arms cell ((0+15)/15, 4) = (1, 4), index 0.
     */
    public final void slide(int direction)
    {
        int x, y;
        switch (direction)
        {
            case 1:

                do
                {
                    // Touching the exit is the only path to the next level; the break leaves only
                    // the do loop.
                    if (sprite.collidesWith(exit, true))
                    {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);
                }
                while (!sprite.collidesWith(tileMap, true) && !game.checkBounds());

                // Steps back off the brick or the screen edge to the last free position.
                sprite.move(0, 15);
                x = (sprite.getX() - tileMap.getX()) / 15;
                // The cell above the box.
                y = (sprite.getY() - tileMap.getY() - 15) / 15;

                // Skips cells outside the 13x9 map.
                if (x >= 0 && y >= 0 && x < 13 && y < 9)
                {
                    if (tileMap.getCell(x, y) == 2)
                    {
                        boxActive[targetIndexes[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    }
                    else if (tileMap.getCell(x, y) == 3)
                    {
                        // A second hit clears the tile and disarms the target; the level
                        // continues.
                        tileMap.setCell(x, y, 0);

                        GameScreen.playSound(game.getExplosionSound());
                        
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
                // The cell below the box.
                y = (sprite.getY() - tileMap.getY() + 15) / 15;

                if (x >= 0 && y >= 0 && x < 13 && y < 9)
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
                // The cell to the left of the box.
                x = (sprite.getX() - tileMap.getX() - 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 13 && y < 9)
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
                // The cell to the right of the box.
                x = (sprite.getX() - tileMap.getX() + 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;

                if (x >= 0 && y >= 0 && x < 13 && y < 9)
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
        this.boxCounters[index]--;
    }      

    public final int[] getTargetPosition(int index)
    {
        return this.boxPositions[index];
    }

    public final void setActive(int index, boolean state)
    {
        this.boxActive[index] = false;
    }
    
    public final void countClearedTarget()
    {
        
    }

    public final int getTargetsLeft()
    {
        // tick compares this with 0, so an explosion there never calls nextLevel; it only disarms
        // the target.
        return -1;
    }

    public final Sprite getSpriteAt(int index)
    {
        // No extra sprites; GameScreen only asks for them on level 6.
        return null;
    }
}
