/*
 * JUnit tests driving the game through Phone: one opens the About screen from the main menu,
 * checks the title and body text, checks that DOWN and UP scroll the text and back by comparing
 * screenshots, and that FIRE returns; the other checks wrapping in a tiny box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AboutTest {
   @Test
   public void showsTheVersionScrollsAndFireGoesBack() {
      Phone.mainMenu();
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      AboutScreen about = (AboutScreen) Phone.waitFor(4);
      String[] lines = (String[]) Phone.field(about.textBox, "texts");
      assertTrue(lines[0].startsWith("About"));
      assertTrue(((String) Phone.field(about.textBox, "body")).indexOf("Version 0.1.68") >= 0);

      int[] top = Phone.screenshot();
      Phone.press(Phone.DOWN);
      int[] scrolled = Phone.screenshot();
      assertFalse("down scrolls the text", Arrays.equals(top, scrolled));
      Phone.press(Phone.UP);
      assertTrue("up scrolls it back", Arrays.equals(top, Phone.screenshot()));

      Phone.press(Phone.FIRE);
      Phone.waitFor(1);
   }

   @Test(timeout = 20000)
   public void aBoxNarrowerThanALetterTakesALetterALine() {
      Phone.start();
      while (Phone.screen() == null) Phone.frames(1);
      BitmapFont font = ResourceManager.getInstance().selectFont(1);
      // A 2-pixel width is narrower than a letter, so each of the three letters takes its own
      // line.
      assertEquals(3, new TextWrapper(Game2.canvas).layoutText(font, "UFO", 2));
   }
}
