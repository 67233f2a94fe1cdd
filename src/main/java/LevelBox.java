/*
 * Builds and plays a single sliding-box level. update lays a fixed 8 by 9 brick map centered on
 * the screen and places the box and the exit on it, and slide moves the box in one direction
 * until it stops. The target methods are empty or return fixed values, so this level exposes no
 * targets for the game to track. The screen passed in supplies the dimensions, the redraws and
 * delays between steps, the bounds check and the move to the next level.
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class LevelBox extends Actor {
    private GameScreen game;

    public LevelBox(GameScreen screen) {
        game = screen;
        // update centers the map with the screen size.
        screenWidth = screen.getWidth();
        screenHeight = screen.getHeight();
        sprite = new Sprite(ResourceLoader.loadImage("/box.png"));
        exit = new Sprite(ResourceLoader.loadImage("/exit.png"));
        // 8 columns by 9 rows of 15-pixel tiles, which gives a 120 by 135 pixel map.
        tileMap = new TiledLayer(8, 9, ResourceLoader.loadImage("/brick.png"), 15, 15);
    }

    public final void update() {
        // Cells with a nonzero tile index are solid for collidesWith; 0 is an empty cell.
        int[][] tileLayout = new int[][]{{0, 0, 0, 1, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 1, 0}, {0, 1, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 1}, {0, 0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 1, 0, 0}, {0, 0, 1, 0, 0, 0, 0, 0}};

        for(int row = 0; row < 9; ++row) {
            for(int col = 0; col < 8; ++col) {
                tileMap.setCell(col, row, tileLayout[row][col]);
            }
        }

        // On a 240 by 320 screen the map goes to (60, 92). The box then lands at (105, 152), which
        // is column 3 row 4, and the exit at (60, 167), which is column 0 row 5.
        tileMap.setPosition((screenWidth - tileMap.getWidth()) / 2, (screenHeight - tileMap.getHeight()) / 2);
        sprite.setPosition(tileMap.getX() + 45, tileMap.getY() + 60);
        exit.setPosition(tileMap.getX(), tileMap.getY() + 75);
    }

    public final int getCount() {
        return 0;
    }

    public final boolean isArmed(int targetId) {
        return false;
    }

    public final void setActive(int targetId, boolean state) {
    }

    public final int getCounter(int index) {
        return 0;
    }

    public final void countClearedTarget() {
    }

    public final void countDown(int targetId) {
    }

    public final int[] getTargetPosition(int index) {
        return new int[2];
    }

    // Slides the box one tile at a time until it hits a wall, the bounds or the exit, then steps back.
    public final void slide(int direction) {
        switch(direction) {
            // Directions 1 to 4 move up, down, left and right; any other value does nothing.
            case 1:
                do {
                    // The exit is checked before each move, so it is tested at the cell reached by
                    // the previous step. The break leaves only the do loop, so the step back below
                    // still runs.
                    if (sprite.collidesWith(exit, true)) {
                        game.nextLevel();
                        break;
                    }

                    game.repaint();
                    game.delay();
                    sprite.move(0, -15);
                } while(!sprite.collidesWith(tileMap, true) && !game.checkBounds());
                sprite.move(0, 15);
                return;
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
                return;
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
                return;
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
