/*
 * Lazily created singleton holding the string table and the loaded bitmap fonts, one of which is
 * current in font.
 */
package unnamed;

/**
 * Holds the string table and the fonts.
 */
public class ResourceManager
{
  private static ResourceManager instance;

  public CompressedStrings texts;
  public BitmapFont font;
  private BitmapFont[] fonts;

  public static ResourceManager getInstance()
  {
    if (instance == null)
    {
      instance = new ResourceManager();
    }
    return instance;
  }

  public void loadTexts(int id)
  {
    texts = GameResources.getStrings(id);
  }

  public void loadFonts(int[] ids)
  {
    fonts = new BitmapFont[ids.length];
    for (int i = 0; i < ids.length; i++)
    {
      fonts[i] = new BitmapFont();
      fonts[i].setGlyphs(GameResources.loadFrames(ids[i]));
    }
    // The first font becomes current; selectFont changes the current font for every user of this
    // singleton.
    font = fonts[0];
  }

  public BitmapFont selectFont(int id)
  {
    font = fonts[id];
    return font;
  }
}
