package oracle.ops.wizardext;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Shows the wizard's messages to the user: in a dialog, or on standard error without a display.
 */
public class OutputHandler
{
  public void displayAlert(String message)
  {
    if (GraphicsEnvironment.isHeadless())
      System.err.println(message);
    else
      JOptionPane.showMessageDialog(null, message, null, JOptionPane.WARNING_MESSAGE);
  }
}
