package oracle.ewt.lwAWT;

import javax.swing.JButton;

/**
 * Stand-in for the UI toolkit's lightweight button: a Swing button.
 */
public class LWButton extends JButton
{
  public LWButton(String label)
  {
    super(label);
  }
}
