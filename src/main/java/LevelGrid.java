/*
 * Builds and plays a level in which eight target cells surround the box's starting cell. update
 * lays a fixed 10 by 10 map centered on the screen and places the box, the exit and the target
 * positions. slide moves the box, then toggles the target cell it stopped against. Per-target
 * state lives in arrays indexed 0 to 7: targetFilled records whether a target is set, and
 * countdowns holds a value the game can lower. targetIndexMap ties map cells to those indexes and
 * targetPositions gives their pixel positions; update must run before slide because it fills
 * both tables.
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class LevelGrid extends Actor {
    /**
     * The number of targets, which sizes both per-target arrays.
     */
    private int targetCount = 8;
    private boolean[] targetFilled;
    private int[] countdowns;
    private GameScreen game;
    private int[][] targetPositions;
    private int[][] targetIndexMap;

    public LevelGrid(GameScreen screen) {
        targetFilled = new boolean[targetCount];
        countdowns = new int[targetCount];
        game = screen;
        screenHeight = screen.getHeight();
        screenWidth = screen.getWidth();
        sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        tileMap = new TiledLayer(10, 10, ResourceLoader.loadImage("/brick.png"), 15, 15);

        for(int i = 0; i < targetCount; ++i) {
            targetFilled[i] = false;
            // Every target's countdown starts at 9.
            countdowns[i] = 9;
        }

        // update replaces this array with the real coordinates.
        targetPositions = new int[targetCount][2];
    }

    public final void update() {
        // Tile 2 marks the eight target cells in rows 3 to 5 and columns 3 to 5, with the center
        // left empty. Nonzero tiles are solid for collisions.
        int[][] layout = new int[][]{
                {0, 0, 0, 0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 0, 0, 0, 0},
                {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 2, 2, 2, 0, 1, 0, 0},
                {0, 0, 0, 2, 0, 2, 0, 1, 0, 0}, {0, 0, 0, 2, 2, 2, 0, 0, 0, 1},
                {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 1, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 1, 0, 0, 0, 0, 0, 0}};

        for(int row = 0; row < 10; ++row) {
            for(int col = 0; col < 10; ++col) {
                tileMap.setCell(col, row, layout[row][col]);
            }
        }

        // The map is 150 pixels square; on a 240 by 320 screen it sits at (45, 85).
        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (screenHeight - tileMap.getHeight()) / 2);
        int x = tileMap.getX();
        int y = tileMap.getY();
        // The box starts at column 4 row 4, the empty center of the target ring; the exit goes at
        // column 8 row 3.
        sprite.setPosition(x + 60, y + 60);
        exit.setPosition(x + 120, y + 45);
        // Entry i is the pixel position of target i in reading order. x + 45, x + 60 and x + 75 are
        // columns 3, 4 and 5, and y + 45, y + 60 and y + 75 are rows 3, 4 and 5.
        targetPositions = new int[][]{{x + 45, y + 45}, {x + 60, y + 45}, {x + 75, y + 45}, {x + 45, y + 60}, {x + 75, y + 60}, {x + 45, y + 75}, {x + 60, y + 75}, {x + 75, y + 75}};
        // Indexed by row then column, matching targetPositions. Other cells stay 0, but the map is
        // only read for cells holding tile 2 or 3, and those are all target cells.
        targetIndexMap = new int[10][10];
        targetIndexMap[3][3] = 0;
        targetIndexMap[3][4] = 1;
        targetIndexMap[3][5] = 2;
        targetIndexMap[4][3] = 3;
        targetIndexMap[4][5] = 4;
        targetIndexMap[5][3] = 5;
        targetIndexMap[5][4] = 6;
        targetIndexMap[5][5] = 7;
    }

    public final int getCount() {
        return targetCount;
    }

    public final boolean isArmed(int targetId) {
        // Returns whether the target has been set by pushing against it.
        return targetFilled[targetId];
    }

    public final void setActive(int targetId, boolean state) {
        // Always clears the flag, whatever state is passed.
        targetFilled[targetId] = false;
    }

    public final int getCounter(int index) {
        return countdowns[index];
    }

    public final void countClearedTarget() {
    }

    public final void countDown(int targetId) {
        // Lowers the target's countdown with no lower bound here; starting from 9, nine calls
        // reach 0.
        --countdowns[targetId];
    }

    public final int[] getTargetPosition(int index) {
        return targetPositions[index];
    }

    // Slides the box until it stops, then toggles the target tile in front of it.
    public final void slide(int direction) {
        int x;
        int y;
        switch(direction) {
            case 1:
                do {
                    if (sprite.collidesWith(exit, true)) {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);
                } while(!sprite.collidesWith(tileMap, true) && !game.checkBounds());
                sprite.move(0, 15);
                // Converts the stopped box's pixel position into the column and row of the cell
                // just above it. The range check keeps indexes inside the 10 by 10 map. getCell
                // and setCell take column then row, while targetIndexMap takes row then column.
                x = (sprite.getX() - tileMap.getX()) / 15;
                y = (sprite.getY() - tileMap.getY() - 15) / 15;
                if (y >= 0 && x >= 0 && x < 10 && y < 10) {
                    // Pushing against tile 2 sets it to 3 and marks the target filled. Pushing
                    // against 3 plays the explosion sound, clears the cell to 0 and unmarks the
                    // target, after which the box can slide through. For example, from column 4
                    // row 4, moving up collides at once with row 3, steps back, and toggles cell
                    // (4, 3), which is target 1.
                    if (tileMap.getCell(x, y) == 2) {
                        targetFilled[targetIndexMap[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    } else if (tileMap.getCell(x, y) == 3) {
                        GameScreen.playSound(game.getExplosionSound());
                        tileMap.setCell(x, y, 0);
                        targetFilled[targetIndexMap[y][x]] = false;
                    }
                }
                break;
            case 2:
                do {
                    if (sprite.collidesWith(exit, true)) {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, 15);
                } while(!sprite.collidesWith(tileMap, true) && !game.checkBounds());
                sprite.move(0, -15);
                // The same toggle, applied to the cell just below the box.
                x = (sprite.getX() - tileMap.getX()) / 15;
                y = (sprite.getY() - tileMap.getY() + 15) / 15;
                if (y >= 0 && x >= 0 && x < 10 && y < 10) {
                    if (tileMap.getCell(x, y) == 2) {
                        targetFilled[targetIndexMap[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    } else if (tileMap.getCell(x, y) == 3) {
                        GameScreen.playSound(game.getExplosionSound());
                        tileMap.setCell(x, y, 0);
                        targetFilled[targetIndexMap[y][x]] = false;
                    }
                }
                break;
            case 3:
                do {
                    if (sprite.collidesWith(exit, true)) {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(-15, 0);
                } while(!sprite.collidesWith(tileMap, true) && !game.checkBounds());
                sprite.move(15, 0);
                // The same toggle, applied to the cell left of the box.
                x = (sprite.getX() - tileMap.getX() - 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;
                if (y >= 0 && x >= 0 && x < 10 && y < 10) {
                    if (tileMap.getCell(x, y) == 2) {
                        targetFilled[targetIndexMap[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    } else if (tileMap.getCell(x, y) == 3) {
                        GameScreen.playSound(game.getExplosionSound());
                        tileMap.setCell(x, y, 0);
                        targetFilled[targetIndexMap[y][x]] = false;
                    }
                }
                break;
            case 4:
                do {
                    if (sprite.collidesWith(exit, true)) {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(15, 0);
                } while(!sprite.collidesWith(tileMap, true) && !game.checkBounds());
                sprite.move(-15, 0);
                // The same toggle, applied to the cell right of the box.
                x = (sprite.getX() - tileMap.getX() + 15) / 15;
                y = (sprite.getY() - tileMap.getY()) / 15;
                if (y >= 0 && x >= 0 && x < 10 && y < 10) {
                    if (tileMap.getCell(x, y) == 2) {
                        targetFilled[targetIndexMap[y][x]] = true;
                        tileMap.setCell(x, y, 3);
                    } else if (tileMap.getCell(x, y) == 3) {
                        GameScreen.playSound(game.getExplosionSound());
                        tileMap.setCell(x, y, 0);
                        targetFilled[targetIndexMap[y][x]] = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    public final Sprite getSpriteAt(int i) {
        return null;
    }

    public final int getTargetsLeft() {
        return -1;
    }
}
