package oracle.ewt.textWrapper;

import javax.swing.JTextArea;

/**
 * Stand-in for the UI toolkit's word wrapping policy: breaks text between words.
 */
public class WordWrapper
{
  private static final WordWrapper s_wrapper = new WordWrapper();

  public static WordWrapper getTextWrapper()
  {
    return s_wrapper;
  }

  /**
   * Makes the text area wrap its lines between words.
   */
  public void apply(JTextArea area)
  {
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
  }
}
