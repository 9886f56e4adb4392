/*
 * Table model for the VIP entry grid, with node name, VIP name, IP address and netmask columns and
 * one row per node held in parallel arrays. setRowCount sizes the arrays, and loadData must follow
 * it with at least as many rows as nodes. Rows for nodes that already hold a VIP are read-only.
 * setData never writes the node name, and writes the netmask only when no node had an address at
 * load time. createHeaderArray must run before getColumnCount or the header methods, which serve
 * column titles through getItemCount and getData(int).
 */
package oracle.ops.vipca;

import oracle.ewt.dataSource.NullOneDDataSource;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.wizardext.SpreadTableDataSource;

/**
 * An implementation of SpreadTableDataSource holding the VIP entry
 * of each node
 */
public class VIPEntryDataSource extends SpreadTableDataSource
{
	/**
	 * Column indexes that also index the header array.
	 */
	public static final int NODE_NAME = 0;
	public static final int IPADDR_NAME = 1;
	public static final int IPADDR_ADDR = 2;
	public static final int IP_NETMASK = 3;

    private String[] m_colHeaders;
    private boolean[] m_editable = null;
	private String[] m_nodeNames = null;
	private String[] m_ipAddrNames = null;
	private String[] m_ipAddrAddrs = null;
	private String[] m_ipNetmasks = null;
	/**
	 * Set by loadData and read by setData to decide whether netmask edits are kept.
	 */
	private boolean m_bUpdateNetmask;
    private MessageBundle     m_messageBundle             = null;

    public VIPEntryDataSource(NullOneDDataSource rowDataSource)
    {
        super(rowDataSource);
    }

    protected void createHeaderArray()
    {
        m_messageBundle = MessageBundle.getMessageBundle("Prkv");

        m_colHeaders = new String[4];
		m_colHeaders[NODE_NAME] = m_messageBundle.getMessage("1009", false);  // node name
		m_colHeaders[IPADDR_NAME] = m_messageBundle.getMessage("1010", false);  // vip name
		m_colHeaders[IPADDR_ADDR] = m_messageBundle.getMessage("1011", false);  // ip address
		m_colHeaders[IP_NETMASK] = m_messageBundle.getMessage("1012", false);  // ip netmask
    }

    /**
     * Returns the total number of columns in this table.
     * 
     * @return the total number of columns in this table.
     */

    public int getColumnCount()
    {
        return(m_colHeaders.length);
    }

    public void setRowCount(int noOfRows)
    {
		// Replaces every array, discarding earlier rows; each new row starts read-only with null
		// text.
		m_editable = new boolean[noOfRows];
		m_nodeNames = new String[noOfRows];
		m_ipAddrNames = new String[noOfRows];
		m_ipAddrAddrs = new String[noOfRows];
		m_ipNetmasks = new String[noOfRows];
    }

    public int getRowCount()
    {
        // The row count is the length last passed to setRowCount.
        return (m_nodeNames.length);
    }

    public boolean isEditableRow(int rowIndex)
    {
        // Rows past the end count as read-only.
        if (rowIndex < getRowCount())
            return m_editable[rowIndex];
        else
            return false;
    }
    
    public Object getData(int columnIndex, int rowIndex)
    {
		Object data = null;

		// A row at or past the row count gives null; column codes other than the four reach the
		// final else and also give null.
		if (columnIndex > getColumnCount() || rowIndex >= getRowCount())
            return(data);

		if (columnIndex == NODE_NAME)
			data = m_nodeNames[rowIndex];
		else if (columnIndex == IPADDR_NAME)
		{ 
			data = m_ipAddrNames[rowIndex];
		}
		else if (columnIndex == IPADDR_ADDR)
		{ 
			data = m_ipAddrAddrs[rowIndex];
		}
		else if (columnIndex == IP_NETMASK)
		{ 
			data = m_ipNetmasks[rowIndex];
		}
		else
			data = null;

        return(data);
    }

    public void setData(int columnIndex, int rowIndex,
                        Object data)
    {
        // Writes to read-only rows are silently ignored, and the value is cast to String.
        if (m_editable[rowIndex])
		{
            if(columnIndex == IPADDR_NAME)
               	m_ipAddrNames[rowIndex] = (String)data;
			else if(columnIndex == IPADDR_ADDR)
				m_ipAddrAddrs[rowIndex] = (String)data;
			else if(columnIndex == IP_NETMASK && m_bUpdateNetmask)
				m_ipNetmasks[rowIndex] = (String)data;
		}
    }

    /**
     * The header source has one item per column.
     */
    public int	getItemCount() 
	{
		return getColumnCount();
    }

    public  Object  getData(int index)
	{
        Object data;

        try
        {
			// An index outside the headers gives an empty string instead of an exception.
			data = m_colHeaders[ index ];
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
			data = "";
        }

        return(data);
    }

    /**
     * Headers are fixed, so writes to them do nothing.
     */
    public void setData(int index, Object data)
	{
    }

	public void loadData(CAData caData)
	{
		Trace.out("Loading data");

		String[] nodes = caData.getNodeList();
		if(nodes != null)
		{
			String ipAddress = null;
		   	String ipNetmask = null;
	        
    	    // the netmask stays editable only while no node has a configured address
			m_bUpdateNetmask = true;
			for(int i = 0; i < nodes.length; i++)
			{
				Trace.out("nodes[" + i + "] = " + nodes[i]);
				// Row i follows the order of getNodeList, which setNodeList has already sorted.
				m_nodeNames[i] = nodes[i];
				// A row stays editable only if the node has no VIP already taken.
				m_editable[i] = !caData.isVIPConfigured(nodes[i]);

				ipAddress = caData.getIPAddress(nodes[i]);
                if (ipAddress != null && ipAddress.length() > 0)
				{
					m_ipAddrAddrs[i] = ipAddress;
					m_ipAddrNames[i] = caData.getIPName(nodes[i]);
					// The first node with an address supplies the netmask for all rows. If n1 has
					// no address, n2 has mask m2 and n3 has mask m3, every row gets m2 and netmask
					// edits are locked.
					if(ipNetmask == null)
					{
						ipNetmask = caData.getIPNetmask(nodes[i]);
						m_bUpdateNetmask = false;	
					}
				}
				else
				{
					m_ipAddrAddrs[i] = "";
					m_ipAddrNames[i] = "";
				}
			}
	
			// Used when no node with an address supplied a netmask.
			if(ipNetmask == null)
				ipNetmask = "255.255.255.0";

			// Every row gets the same netmask.
			for(int i = 0; i < nodes.length; i++)
				m_ipNetmasks[i] = ipNetmask;
		}
	}
}
