package oracle.ops.wizardext;

import javax.swing.JTextArea;

import oracle.ewt.textWrapper.WordWrapper;

/**
 * A read-only label whose text wraps to the width it is given.
 */
public class ConstrainedMultiLineLabel extends JTextArea
{
  public ConstrainedMultiLineLabel(WordWrapper wrapper, String text)
  {
    super(text);
    wrapper.apply(this);
    setEditable(false);
    setFocusable(false);
    setOpaque(false);
  }
}
