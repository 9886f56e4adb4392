package oracle.ewt.graphics;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Stand-in for the UI toolkit's image helpers, over javax.imageio.
 */
public class ImageUtils
{
  /**
   * @param name a resource name relative to the class's package
   * @return the image, or null when the resource is missing or unreadable
   */
  public static Image getImageResource(Class cls, String name)
  {
    URL url = cls.getResource(name);
    try
    {
      return url == null ? null : ImageIO.read(url);
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
