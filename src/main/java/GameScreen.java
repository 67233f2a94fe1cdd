import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Game canvas for one run of levels. The state codes used are 5 playing, 7 all levels done, 8
 * level complete and 9 lost; run() only acts on 5, 7 and 9.
 */
public final class GameScreen extends GameCanvas implements Runnable
{
    private int state;
    private boolean paused;
    private int screenWidth;
    private int screenHeight;
    private AchieveMidlet midlet;
    private volatile Thread gameThread = null;
    private Timer timer = null;
    /**
     * Seconds left on the current level, counted down once per second by the countdown task and
     * reset to 45 on every new level.
     */
    private int timeLeft = 45;
    private int level;
    private boolean outOfBounds;
    private Actor currentLevel;
    private Player moveSound;
    private InputStream moveSoundStream;
    private InputStream passSoundStream;
    private Player passSound;
    private InputStream gameOverSoundStream;
    private Player gameOverSound;
    private InputStream explosionSoundStream;
    private Player explosionSound;

    public GameScreen(AchieveMidlet midlet)
    {
        // Passing true suppresses key events for the game keys, so arrow moves arrive only through
        // getKeyStates() in run(), while keyPressed still sees other keys.
        super(true);
        this.state = 5;
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.midlet = midlet;
        
        init();
    }

    /**
     * Paints from the current state. The timer thread, the game thread and key moves all request
     * repaints, so this reads whatever state was last written.
     */
    public final void paint(Graphics g)
    {
        switch (state)
        {
            case 5:

                drawField(g);
                
                currentLevel.getSprite().paint(g);

                // Active boxes draw their remaining counter just to the right of their top-left
                // corner, 4 pixels in.
                if (currentLevel.getCount() != 0)
                {
                    for (int i = 0; i < currentLevel.getCount(); i++)
                    {
                        if (currentLevel.isArmed(i))
                        {
                            int[] position = currentLevel.getTargetPosition(i);
                            

                            g.setColor(36, 240, 6);
                            
                            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                            

                            g.drawString(String.valueOf(currentLevel.getCounter(i)), position[0] + 4, position[1], Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

                // Only level 6 paints two extra sprites, its portals. The other levels return null
                // from getSpriteAt.
                if (level == 6)
                {
                    currentLevel.getSpriteAt(0).paint(g);
                    currentLevel.getSpriteAt(1).paint(g);
                }

                break;

            case 7:

                drawField(g);
                
                g.setColor(0xFF00FF);
                
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                
                g.drawString("Bütün bölümleri tamamladın!", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                
                break;

            case 8:
                drawField(g);
                g.setColor(0xFF00FF);
                
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                
                g.drawString("Bölüm Tamamlandı", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                break;

            case 9:
                
                drawField(g);
                g.setColor(0xFF00FF);
                
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                
                g.drawString("Kaybettin", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                break;

            default:
                break;
        }
    }

    /**
     * Only negative key codes act here; on many handsets those are soft keys. The game pauses, its
     * countdown stops and control passes back to the midlet's menu.
     */
    protected final void keyPressed(int keyCode)
    {
        if (keyCode < 0)
        {
            pause();

            // The timer is dropped so startTimer can build a fresh one on resume. A cancelled
            // Timer cannot be scheduled again.
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
            
            midlet.GameCanvasMenu();
        }
    }

    protected final void keyReleased(int keyCode)
    {
    }

    protected final void keyRepeated(int keyCode)
    {
    }

    protected final void pointerDragged(int x, int y)
    {
    }

    protected final void pointerPressed(int x, int y)
    {
    }

    protected final void pointerReleased(int x, int y)
    {
    }

    public final synchronized void start()
    {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Clears the pause flag and restarts the countdown. Calling it when not paused still makes
     * sure a timer exists.
     */
    public final synchronized void resume()
    {
        if (paused)
        {
            paused = false;
        }

        startTimer();
    }

    /**
     * Creates at most one countdown at a time: the first tick comes after 1 s, then one every 1 s.
     * run() calls this on every unpaused pass, so the null check is what prevents stacking timers,
     * and the paused check, under the same lock as pause(), keeps a soft key's cancel in force.
     */
    private synchronized void startTimer()
    {
        if (timer == null && !paused)
        {
            CountdownTask task = new CountdownTask(this);
            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Called once per second from the countdown task. Each active box's counter goes down by one;
     * a counter that reaches 0 clears its cell and counts as a hit.
     */
    public final void tick()
    {
        // Stops at zero so the clock never shows negative values.
        if (timeLeft != 0)
        {
            timeLeft--;
        }

        if (currentLevel.getCount() != 0)
        {
            for (int i = 0; i < currentLevel.getCount(); i++)
            {

                if (currentLevel.isArmed(i))
                {
                    currentLevel.countDown(i);
                    // an active box whose counter runs out explodes and clears its cell
                    if (currentLevel.getCounter(i) == 0)
                    {
                        int[] position = currentLevel.getTargetPosition(i);
                        
                        playSound(explosionSound);

                        // Turns the box's pixel position back into a tile index using 15-pixel
                        // tiles; a box at map x + 30 gives column 2.
                        int col = (position[0] - currentLevel.getTileMap().getX()) / 15;
                        int row = (position[1] - currentLevel.getTileMap().getY()) / 15;

                        currentLevel.getTileMap().setCell(col, row, 0);

                        currentLevel.countClearedTarget();

                        // With no targets left the level is done. The loop stops there because
                        // nextLevel has replaced currentLevel, so the rest of the indices belong
                        // to the new level.
                        if (currentLevel.getTargetsLeft() == 0)
                        {
                            nextLevel();
                            break;
                        }

                        currentLevel.setActive(i, false);
                    }
                }
            }
        }

        // Running out of time, or a slide off the screen that this tick waited for, loses the game
        // even if this tick also finished a level.
        if (timeLeft == 0 || outOfBounds)
        {
            state = 9;
        }

        repaint();
    }

    /**
     * Game loop. It never returns, so endGame's return to the menu does not end this thread by
     * itself.
     */
    public final void run()
    {
        while (true)
        {
            // While paused, the loop polls every 80 ms instead of spinning.
            if (paused)
            {
                try
                {
                    Thread.sleep(80);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }

                continue;
            }

            startTimer();

            switch (state)
            {
                case 5:
                    
                    int keys = getKeyStates();
                    // Only one direction is handled per pass, checked in the order up, down, left,
                    // right. handleMove blocks until the slide has finished.
                    if ((keys & GameCanvas.UP_PRESSED) != 0)
                    {
                        playSound(moveSound);
                        handleMove(1);
                    }
                    else if ((keys & GameCanvas.DOWN_PRESSED) != 0)
                    {
                        playSound(moveSound);
                        handleMove(2);
                    }
                    else if ((keys & GameCanvas.LEFT_PRESSED) != 0)
                    {
                        playSound(moveSound);
                        handleMove(3);
                    }
                    else if ((keys & GameCanvas.RIGHT_PRESSED) != 0)
                    {
                        playSound(moveSound);
                        handleMove(4);
                    }
                    
                    break;
                // Both the win state and the loss state play the game-over sound, wait 3 s and go
                // back to the menu.
                case 7:
                    
                    endGame();
                    
                    break;
                case 9:
                    
                    endGame();
                    
                    break;
            }
        }
    }

    /**
     * Advances to the next level. It is called from the level's own move code and from tick(), so
     * the actor that called it has already been replaced when control returns to it. It holds the
     * same lock as a slide, so tick() waits for a slide to end before it replaces the level.
     */
    public final synchronized void nextLevel()
    {
        state = 8;
        
        // Level 7 is the last one; finishing it switches to the all-done state instead of building
        // a new level.
        if (level == 7)
        {
            state = 7;
            return;
        }
        
        playSound(passSound);
        // Shows the level-complete state for one 80 ms delay before the next level is built.
        repaint();
        delay();
        level++;
        timeLeft = 45;
        currentLevel = ActorFactory.create(this.level, this);
        currentLevel.update();
        state = 5;
    }

    private void endGame()
    {
        playSound(gameOverSound);
        repaint();

        try
        {
            Thread.sleep(3000);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }

        // The countdown stops with the game; resume() builds a fresh timer for the next one.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        
        midlet.restartGame();
    }

    /**
     * Loads the sounds and sets up level 1. If loading fails, the error is ignored and the players
     * stay null, which playSound skips.
     */
    public final void init()
    {
        try
        {
            moveSoundStream = getClass().getResourceAsStream("move.wav");
            moveSound = Manager.createPlayer(moveSoundStream, "audio/x-wav");
            
            passSoundStream = getClass().getResourceAsStream("pass.wav");
            passSound = Manager.createPlayer(passSoundStream, "audio/x-wav");
            
            gameOverSoundStream = getClass().getResourceAsStream("gameover.wav");
            gameOverSound = Manager.createPlayer(gameOverSoundStream, "audio/x-wav");
            
            explosionSoundStream = getClass().getResourceAsStream("explosion.wav");
            explosionSound = Manager.createPlayer(explosionSoundStream, "audio/x-wav");
        }
        catch (IOException e)
        {
        }
        catch (MediaException e)
        {
        }
        catch (OutOfMemoryError e)
        {
        }

        state = 5;
        paused = false;
        outOfBounds = false;
        level = 1;
        timeLeft = 45;
        currentLevel = ActorFactory.create(level, this);
        currentLevel.update();
    }

    /**
     * Slides the box in the given direction: 1 up, 2 down, 3 left, 4 right. The level's slide
     * calls checkBounds while moving, which sets outOfBounds.
     */
    private synchronized void handleMove(int direction)
    {
        currentLevel.slide(direction);
        
        if (outOfBounds)
        {
            state = 9;
            repaint();
        }
    }

    /**
     * The limits are inclusive, so a position exactly equal to the screen width or height still
     * counts as on screen. Once outOfBounds is set it stays set until init runs again.
     */
    public final boolean checkBounds()
    {
        if (currentLevel.getSprite().getX() < 0 || currentLevel.getSprite().getX() > screenWidth)
        {
            outOfBounds = true;
            return true;
        }
        else if (currentLevel.getSprite().getY() < 0 || currentLevel.getSprite().getY() > screenHeight)
        {
            outOfBounds = true;
            return true;
        }

        return false;
    }

    private void drawField(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        currentLevel.getTileMap().paint(g);
        currentLevel.getExit().paint(g);
        g.setColor(0xFF00FF);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // Draws the remaining seconds at the top. The text is anchored at its left edge at the
        // screen's horizontal midpoint.
        g.drawString(String.valueOf(timeLeft), screenWidth / 2, 1, Graphics.TOP | Graphics.LEFT);
    }

    public final synchronized void pause()
    {
        if (!paused)
        {
            paused = true;
        }
    }

    public final void delay()
    {        
        try
        {
            Thread.sleep(80);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Prefetch and start are tried separately, so a prefetch failure still lets start be
     * attempted. A null player, one that init could not create, plays nothing.
     */
    public static void playSound(Player sound)
    {
        if (sound == null)
        {
            return;
        }

        try
        {
            sound.prefetch();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }

        try
        {
            sound.start();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }
    
    public final Player getExplosionSound()
    {
        return explosionSound;
    }
}
