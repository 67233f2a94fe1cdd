import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Base for an actor; screenHeight and screenWidth both start at zero, and sprite, tileMap and
 * exit stay null until a subclass assigns them.
 */
public abstract class Actor {
    
    protected int screenHeight = 0;
    protected int screenWidth = 0;
    
    protected Sprite sprite;
    protected TiledLayer tileMap;
    protected Sprite exit;
    
    public abstract void update();
    
    public abstract void slide(int direction);
    
    /**
     * The getters are final and return whatever the subclass stored, possibly null.
     */
    public final Sprite getSprite() {
        return sprite;
    }
    
    public final TiledLayer getTileMap() {
        return tileMap;
    }
    
    public final Sprite getExit() {
        return exit;
    }

    public abstract int getCount();

    public abstract boolean isArmed(int target);

    public abstract int getCounter(int target);

    public abstract void countDown(int target);

    public abstract void setActive(int target, boolean active);

    public abstract void countClearedTarget();

    public abstract int getTargetsLeft();

    public abstract Sprite getSpriteAt(int index);

    public abstract int[] getTargetPosition(int target);
}
