/*
 * Loads the images that the levels and the splash screen draw from the jar's resources.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
    /**
     * Returns the image at the given resource path, or null when it can't be read, so a caller
     * such as SplashScreen can go on without it.
     */
    public static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
