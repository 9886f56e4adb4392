package oracle.ops.wizardext;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import oracle.ewt.EwtComponent;

/**
 * A page of a wizard: a label, an image, a help topic and the interactive area a subclass fills.
 * The wizard calls display() each time it shows the page and validate() before leaving it.
 */
public abstract class WizardPageExt
{
  private final EwtComponent m_interactiveArea = new EwtComponent();
  private String m_label;
  private Image m_image;
  private String m_helpTopic;
  private boolean m_created;

  public void setLabel(String label)
  {
    m_label = label;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setImage(Image image)
  {
    m_image = image;
  }

  public Image getImage()
  {
    return m_image;
  }

  public void setHelpTopic(String helpTopic)
  {
    m_helpTopic = helpTopic;
  }

  public Container getInteractiveArea()
  {
    return m_interactiveArea;
  }

  /** Fills the interactive area; called once, when the page is first shown. */
  protected abstract void onCreatePage();

  /** Brings the page up to date; called each time it is shown. */
  protected abstract void initializePage();

  /**
   * Creates the page the first time, then initializes it.
   * @return the interactive area to show
   */
  public Container display()
  {
    if (!m_created)
    {
      onCreatePage();
      m_created = true;
    }
    initializePage();
    return m_interactiveArea;
  }

  /**
   * @return whether the wizard may leave the page
   */
  public boolean validate()
  {
    return true;
  }

  /**
   * Adds a component to a grid-bag laid out container with the given constraints.
   */
  protected void addComponent(Component comp, Container parent, GridBagLayout gbl,
      GridBagConstraints gbc, int fill, int anchor, int gridx, int gridy, int gridwidth,
      int gridheight, double weightx, double weighty, Insets insets)
  {
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.insets = insets;
    gbl.setConstraints(comp, gbc);
    parent.add(comp);
  }
}
