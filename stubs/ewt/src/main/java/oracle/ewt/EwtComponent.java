package oracle.ewt;

import javax.swing.JPanel;

/**
 * Stand-in for the UI toolkit's lightweight container: a Swing panel.
 */
public class EwtComponent extends JPanel
{
}
