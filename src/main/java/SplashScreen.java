/*
 * Shows a full-screen black splash with an image and a title, then hands control back to the
 * midlet. A background thread waits up to 3 seconds, and a key press can end the splash earlier.
 * Both paths go through finishSplash, whose flag makes splashScreenDone run only once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable
{
    private final AchieveMidlet midlet;
    private Image splashImage;
    private volatile boolean splashDone = false;

    public SplashScreen(AchieveMidlet midlet)
    {
        this.midlet = midlet;
        
        setFullScreenMode(true);
        
        splashImage = ResourceLoader.loadImage("/splash.png");

        new Thread(this).start();
    }

    public final void run()
    {
        synchronized (this)
        {
            try
            {
                // wait releases this monitor, so keyPressed can get the lock and finish early. It
                // does not notify, so the thread still waits out the time, and its own
                // finishSplash call then does nothing.
                wait(3000);
            }
            catch (InterruptedException ex)
            {
            }

            finishSplash();
        }
    }

    public final void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();

        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (splashImage != null)
        {
            g.drawImage(
                    splashImage, width / 2,
                    height / 2 - 20, Graphics.VCENTER | Graphics.HCENTER);
            
            // Drawn once only: later repaints show just the title.
            splashImage = null;
        }

        g.setColor(0x969696);
        
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        
        g.drawString("TRISTIT", width / 2, height / 2 + 35, Graphics.TOP | Graphics.HCENTER);

        // Called on every paint, not only the first.
        midlet.splashScreenPainted();
    }

    public final synchronized void keyPressed(int keyCode)
    {
        finishSplash();
    }

    private void finishSplash()
    {
        if (!splashDone)
        {
            splashDone = true;
            midlet.splashScreenDone();
        }
    }
}
