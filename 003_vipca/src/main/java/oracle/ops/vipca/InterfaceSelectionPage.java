/*
 * Shows the given interface names in a list, all selected at first, with buttons that select or
 * clear every row. Stored names are decoded from "|d" to '.' for display. validate strips
 * surrounding quotes from the selected names, encodes them back, and replaces the shared interface
 * list in CAData. The list is built in onCreatePage, so getSelectedInterfaces and validate depend
 * on that having run first.
 */
package oracle.ops.vipca;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.ewt.EwtComponent;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWButton;
import oracle.ewt.lwAWT.LWList;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.wizardext.ConstrainedMultiLineLabel;
import oracle.ops.wizardext.WizardPageExt;

class InterfaceSelectionPage extends WizardPageExt implements ActionListener
{
	/**
	 * Passed as the first constructor argument of the interface list.
	 */
	private static final int MAX_INTERFACES = 30;
    private static final MessageBundle s_messageBundle = MessageBundle.getMessageBundle( "Prkv" );
    /**
     * Loaded as a resource relative to this class's location.
     */
    private Image IMAGE = ImageUtils.getImageResource(getClass(), "images/network.gif");
	private LWList m_interfaceList;
	private LWButton m_selectAllButton;
	private LWButton m_selectNoneButton;
    private CAData m_data;
    private String[] m_netInterfaces;

	public InterfaceSelectionPage(String[] interfaces)
	{
        super();
        // The shared singleton, also used to encode and decode interface names.
        m_data = CAData.getInstance();
		// Kept by reference; list row i is built from entry i, which the select and deselect loops
		// rely on.
		m_netInterfaces = interfaces;
        setImage( IMAGE );
        setLabel(s_messageBundle.getMessage("1003", false));
	}

	protected void onCreatePage()
	{
        EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
        setHelpTopic("racgvipca_interfaces");

        // layout help page stuff
        GridBagLayout gbl = new GridBagLayout(); 
        GridBagConstraints gbc = new GridBagConstraints();
        contentPanel.setLayout(gbl);

        addComponent( new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), s_messageBundle.getMessage("1004", false)),
                      contentPanel, gbl, gbc,
                      GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                      GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                      new Insets(7, 0, 0, 0));

        // getInterfaceList builds the list only once, on its first call.
        addComponent( getInterfaceList(), contentPanel, gbl, gbc,
                      GridBagConstraints.BOTH, GridBagConstraints.EAST,
                      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                      GridBagConstraints.REMAINDER, 1, 1.0, 2.0,
                      new Insets(10, 0, 23, 0));

        // Must follow the list's creation, since selectAll works on its rows by index.
        selectAll();
        
        m_selectAllButton = new LWButton(s_messageBundle.getMessage("1007", false));
        m_selectNoneButton = new LWButton(s_messageBundle.getMessage("1008", false));
        EwtComponent buttonPanel = new EwtComponent();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(m_selectAllButton);
        buttonPanel.add(m_selectNoneButton);

        addComponent( buttonPanel, contentPanel, gbl, gbc,
                      GridBagConstraints.NONE, GridBagConstraints.CENTER,
                      GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                      GridBagConstraints.RELATIVE, 2, 2.0, 1.0,
                      new Insets(0, 2, 0, 2));

		// Both buttons share this listener; actionPerformed tells them apart by source identity.
		m_selectAllButton.addActionListener(this);
		m_selectNoneButton.addActionListener(this);
	}

    protected void initializePage()
    {
        Trace.out(this + " initializePage() called");
    }

    public boolean validate()
    {
		CAData data = CAData.getInstance();
		String[] interfaces=null;

		String[] selectedInterfaces = getSelectedInterfaces();
		Trace.out("Validate called, interfaces selected=" + selectedInterfaces.length);
		// An empty selection raises an alert through the shared output handler and returns false.
		if(selectedInterfaces == null || selectedInterfaces.length == 0)
		{
            data.getOutputHandler().displayAlert(s_messageBundle.getMessage("1013", false));
            return false;
		}
		else
		{
			interfaces = fixDelimiters(selectedInterfaces);
            // The one-argument setInterfaces clears the global list and drops repeats, so only
            // this page's selection remains.
            data.setInterfaces(interfaces);
			return true;
		}
	}

    /**
     * This function strips surrounding quotes from the interface names
     * and converts each '.' in them to '|d'
     * 
     * @param selectedInterfaces
     *
     * @return converted interfaces array
     */
    private String[] fixDelimiters(String[] selectedInterfaces)
    {
      String[] interfaces = new String[selectedInterfaces.length];

      for (int i=0; i<selectedInterfaces.length; i++)
      {
        // Quotes are stripped only when the name both starts and ends with one; for example
        // "eth0.1" in quotes becomes eth0.1 and then eth0|d1.
        if (selectedInterfaces[i].startsWith("\"") && selectedInterfaces[i].endsWith("\""))
        {
          String inf = selectedInterfaces[i].substring(1,selectedInterfaces[i].length()-1);
          Trace.out("XXXXXX interface = " + inf);
          String ifname = m_data.getConvertedInterface(inf, true);
          Trace.out("XXXXXX converted interface = " + ifname);
          interfaces[i] = ifname;
        }
        else
        {
          String ifname = m_data.getConvertedInterface(selectedInterfaces[i], true);
          Trace.out("XXXXXX converted interface = " + ifname);
          interfaces[i] = ifname;
        }
      }

      return interfaces;
    }

	private synchronized LWList getInterfaceList()
	{
		if(m_interfaceList == null)
		{
			// Names are decoded for display and re-encoded in validate, so a stored eth0|d1 shows
			// as eth0.1 and is saved back as eth0|d1.
			m_interfaceList = new LWList(MAX_INTERFACES, true);
            for (int i=0; i<m_netInterfaces.length; i++)
            {
                Trace.out("converting interface name = " + m_netInterfaces[i]);
                String ifname = m_data.getConvertedInterface(m_netInterfaces[i], false);
                Trace.out("converted interface name = " + ifname);
                m_interfaceList.addItem(ifname);
            }
		}

		return m_interfaceList;
	}

	public String[] getSelectedInterfaces()
	{
		// Reads the list's current selection; onCreatePage must already have created the list.
		return m_interfaceList.getSelectedItems();
	}

	private void deselectAll()
	{
        if(m_netInterfaces == null)
            return;

		for (int i = 0; i < m_netInterfaces.length; i++)
		{
		    if (m_netInterfaces[i] != null)
			    m_interfaceList.deselect(i);
		}
	}

	private void selectAll()
	{
        if(m_netInterfaces == null)
            return;

		for (int i = 0; i < m_netInterfaces.length; i++)
		{
		    if (m_netInterfaces[i] != null)
			    m_interfaceList.select(i);
		}
	}

	public void actionPerformed (ActionEvent e)
	{
		// Compared by reference against the two buttons; any other source does nothing.
		Object o = e.getSource();
		if (o == m_selectAllButton)
		{
			selectAll();
		}
		else if (o == m_selectNoneButton)
		{
			deselectAll();
		}
	}
}
