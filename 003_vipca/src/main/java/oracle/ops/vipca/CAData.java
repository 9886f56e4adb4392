/*
 * Holds the state that the assistant's pages share, in one instance created on first use: the
 * discovered network interfaces and their distinct names, the interface names per node, the VIP
 * address per node and the sorted node list. It also keeps the count still needed for each node
 * application, a per-application record of the nodes that received one, and HTML summary text.
 * Pages fetch the instance through getInstance and read or write it through accessors, most of
 * which synchronize on it. The node-application methods key on the VIP, GSD, OEM and ONS codes, 1
 * to 4. setNodeList must run before setNodeAppAddedForNode or isValidNodeName, because both read
 * the node list.
 */
package oracle.ops.vipca;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.rawdevice.NetworkInterface;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.wizardext.OutputHandler;

/**
 * This is the shared data object for this application
 */
class CAData
{
    /**
     * Platform path separator that getRACGDumpFile uses to join path parts.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /* run status enum */
    public static final int FAILURE = -1;
    public static final int SUCCESS = 0;

    /* node app names enum */
    public static final int VIP = 1;
    public static final int GSD = 2;
    public static final int OEM = 3;
    public static final int ONS = 4;

    /* Config Assistants Logging */
    public static final String CFG_LOG_DIR_NAME = "cfgtoollogs";
    public static final String VIPCA_LOG_FOLDER = "vipca";
    public static final String VIPCA_LOG_FILE_NAME = "vipca.log";

    // encoding string for '.' in interface names
    private static final String OCR_ENCODER = "|d";

    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static CAData s_instance;

    /**
     * A fresh array built by setNetworkInterfaces that holds the same element objects as the
     * caller's array.
     */
    private NetworkInterface[] m_networkInterfaces;
	/**
	 * Distinct interface names in insertion order; addInterface drops nulls and repeats.
	 */
	private Vector m_interfaceList;
	/**
	 * Node name to String[] of interface names, stored as given by the two-argument setInterfaces.
	 */
	private Hashtable m_nodeIFsMap;
    /**
     * Node name to VIPAddress; isIPAlreadyUsed scans every value in it.
     */
    private Hashtable m_nodeVIPMap;
	private String[] m_nodelist;
    private OutputHandler m_outputHandler;
	private int m_vipsNeeded;
	private int m_gsdNodeAppsNeeded;
	private int m_oemNodeAppsNeeded;
	private int m_onsNodeAppsNeeded;
    private String m_oh;
    private int m_result;
    /**
     * Starts at SUCCESS; setRunStatus only ever moves it to FAILURE, and only setOverallRunStatus
     * can set it back.
     */
    private int m_overall_result = SUCCESS;
    private String m_traceLogFilePath;
    /**
     * Each added-for-nodes vector stays null until its first setNodeAppAddedForNode call, and
     * isNodeAppAddedForNode reads null as "no node".
     */
    private Vector m_vipAddedForNodes = null;
    private Vector m_gsdAddedForNodes = null;
    private Vector m_oemAddedForNodes = null;
    private Vector m_onsAddedForNodes = null;
    /**
     * Each summary collects messages that addSummaryText ends with "<br>".
     */
    private StringBuffer m_vipSummary;
    private StringBuffer m_gsdSummary;
    private StringBuffer m_oemSummary;
    private StringBuffer m_onsSummary;

    // private constructor
    private CAData()
    {
		// m_nodelist, m_oh and the added-for-nodes vectors stay null until their setters run.
		m_interfaceList = new Vector();
		m_nodeVIPMap = new Hashtable();
		m_nodeIFsMap = new Hashtable();
        m_vipsNeeded = 0;
        m_gsdNodeAppsNeeded = 0;
        m_oemNodeAppsNeeded = 0;
       	m_onsNodeAppsNeeded = 0;
		m_vipSummary = new StringBuffer();
		m_gsdSummary = new StringBuffer();
       	m_oemSummary = new StringBuffer();
        m_onsSummary = new StringBuffer();
    }

    // this is a singleton object
    static synchronized CAData getInstance()
    {
        // Lazy creation inside a synchronized static method, so callers that race on the first
        // call still get one instance.
        if(s_instance == null)
            s_instance = new CAData();
            
        return s_instance;
    }

    synchronized void setOutputHandler(OutputHandler outputHandler)
    {
        m_outputHandler = outputHandler;
    }

    synchronized OutputHandler getOutputHandler()
    {
        return m_outputHandler;
    }

	synchronized void setNetworkInterfaces(NetworkInterface[] netIFs)
	{
        // netIFs must not be null; its length sizes both arrays.
        m_networkInterfaces = new NetworkInterface[netIFs.length];
		String[] ifNames = new String[netIFs.length];
        for (int i = 0; i < netIFs.length; i++)
		{
            m_networkInterfaces[i] = netIFs[i];
			ifNames[i] = netIFs[i].getName();
		}
		// setInterfaces clears the name list first and then collapses repeats, so interfaces named
		// eth0, eth0, eth1 give two names while m_networkInterfaces keeps three entries.
		setInterfaces(ifNames);

	}

    synchronized NetworkInterface[] getNetworkInterfaces()
    {
        return m_networkInterfaces;
    }

	synchronized void setInterfaces(String[] ifNames)
	{
		// The clear comes before the null check, so passing null leaves the list empty.
		m_interfaceList.removeAllElements();
		if(ifNames == null)
			return;
		
		for(int i = 0; i < ifNames.length; i++)
			addInterface(ifNames[i]);
	}

	synchronized void addInterface(String ifName)
	{
		if(ifName == null) 
			return;
			
		// Vector.contains compares with equals, so names that differ only in case both stay in the
		// list.
		if(!m_interfaceList.contains(ifName))
			m_interfaceList.addElement(ifName);
	}

	synchronized int getNumInterfaces()
	{
		return m_interfaceList.size();
	}

	synchronized String getInterface(int index)
	{
		return (String)m_interfaceList.elementAt(index);
	}

	synchronized String[] getInterfaces()
	{
		// Builds a new array on every call, so the caller can change it without touching
		// m_interfaceList.
		int len = m_interfaceList.size();
		String[] ifs = new String[len];
		for(int i = 0; i < len; i++)
		{
			ifs[i] = (String)m_interfaceList.elementAt(i);
			Trace.out("ifs[" + i + "] = " + ifs[i]);
		}

		return ifs;
	}

	// These IFs are a subset of the m_interfaceList
	synchronized void setInterfaces(String node, String[] ifs)
	{
		// The array is stored as given; nothing here checks it against m_interfaceList.
		m_nodeIFsMap.put(node, ifs);
	}

	synchronized String[] getInterfaces(String node)
	{
		// Returns null for a node that has no stored entry.
		return (String[])m_nodeIFsMap.get(node);
	}

	synchronized boolean isValidInterface(String ifName)
	{
		// Checks only the global name list, not any per-node list.
		if(m_interfaceList.contains(ifName))
			return true;

		return false;
	}

	synchronized void setVipsNeeded(int count)
	{
		m_vipsNeeded = count;
	}

	synchronized int getVipsNeeded()
	{
		return m_vipsNeeded;
	}

	synchronized void setGSDNodeAppsNeeded(int count)
	{
		m_gsdNodeAppsNeeded = count;
	}

	synchronized int getGSDNodeAppsNeeded()
	{
		return m_gsdNodeAppsNeeded;
	}

	synchronized void setOEMNodeAppsNeeded(int count)
	{
		m_oemNodeAppsNeeded = count;
	}

	synchronized int getOEMNodeAppsNeeded()
	{
		return m_oemNodeAppsNeeded;
	}

	synchronized void setONSNodeAppsNeeded(int count)
	{
		m_onsNodeAppsNeeded = count;
	}

	synchronized int getONSNodeAppsNeeded()
	{
		return m_onsNodeAppsNeeded;
	}

    synchronized void setNodeList(String[] nodeList)
    {
        m_nodelist = nodeList;
        if (m_nodelist != null)
        {
            // Arrays.sort reorders the caller's array in place, so the caller also sees the node
            // order that MyComparator defines.
            Arrays.sort(m_nodelist, new MyComparator());
        }
    }

    synchronized String[] getNodeList()
	{
		return m_nodelist;
	}

    synchronized int getNumNodes()
	{
		return (m_nodelist == null) ? 0 : m_nodelist.length;
	}

	synchronized boolean isValidNodeName(String node)
	{
		boolean bValid = false;
		// Requires a non-null node list and looks for an exact, case-sensitive match.
		for(int i = 0; i < m_nodelist.length; i++)
		{
			if(m_nodelist[i].equals(node))
			{
				bValid = true;
				break;
			}
		}

		return bValid;
	}

    void setOracleHome(String oh)
    {
        m_oh = oh;
    }

    String getOracleHome()
    {
        return m_oh;
    }

	synchronized boolean isVIPConfigured(String node)
	{
		// A node with no stored address counts as not configured; otherwise VIPAddress.isTaken
		// decides.
		VIPAddress vipAddress = (VIPAddress)m_nodeVIPMap.get(node);
		if(vipAddress != null)
			return vipAddress.isTaken();
		else
			return false;
	}

	synchronized void setVIPAddress(String node, VIPAddress vipAddress)
	{
		m_nodeVIPMap.put(node, vipAddress);
	}

	synchronized VIPAddress getVIPAddress(String node)
	{
		return (VIPAddress)m_nodeVIPMap.get(node);
	}

    synchronized boolean isIPAlreadyUsed(String node, String ipAddress)
    {
        VIPAddress vipAddress = null;
		boolean bUsed = false;

        Enumeration vipAddrs = m_nodeVIPMap.elements();
		while(vipAddrs.hasMoreElements())
		{
			vipAddress = (VIPAddress)vipAddrs.nextElement();
			if(vipAddress.getAddressAsString().equals(ipAddress) || vipAddress.getVIPName().equals(ipAddress))
            {
				// getVIPAddress is also synchronized; the same thread already holds the lock, so
				// the call re-enters without blocking.
				VIPAddress vipaddr = getVIPAddress(node);
				Trace.out("Host Address for node " + node + " = " + vipaddr.getAddressAsString());
				Trace.out("Host Address = " + vipAddress.getAddressAsString());
				if(!(vipaddr.getAddressAsString().equals(vipAddress.getAddressAsString())))
				{
					bUsed = true;
					break;
				}
            }
		}

		return bUsed;
    }

	synchronized String getIPName(String node)
	{
		VIPAddress vipAddress = (VIPAddress)m_nodeVIPMap.get(node);
		if(vipAddress != null)
			return vipAddress.getVIPName();
		else
			return null;	
	}

	synchronized String getIPAddress(String node)
	{
		VIPAddress vipAddress = (VIPAddress)m_nodeVIPMap.get(node);
		if(vipAddress != null)
			return vipAddress.getAddressAsString();
		else
			return null;	
	}

	synchronized String getIPNetmask(String node)
	{
		VIPAddress vipAddress = (VIPAddress)m_nodeVIPMap.get(node);
		if(vipAddress != null)
			return vipAddress.getNetmask();
		else
			return null;	
	}

    public void setRunStatus(int result)
    {
        m_result = result;
        // Once any step reports FAILURE the overall status stays FAILURE, even if later steps
        // report SUCCESS.
        if(FAILURE == result)
            m_overall_result = FAILURE;
    }

    public int getRunStatus()
    {
        return m_result;
    }

    public void setOverallRunStatus(int result)
    {
        m_overall_result = result;
    }

    public int getOverallRunStatus()
    {
        return m_overall_result;
    }

    synchronized void setNodeAppAddedForNode(int nodeAppName, String node)
    {
        // Each vector is created on first use with the node count as its initial capacity.
        // Repeated nodes are added again, and codes other than the four are ignored.
        switch (nodeAppName)
        {
            case VIP:
              if(m_vipAddedForNodes == null)
                  m_vipAddedForNodes = new Vector(m_nodelist.length);
              m_vipAddedForNodes.addElement(node);
              break;

            case GSD:
              if(m_gsdAddedForNodes == null)
                  m_gsdAddedForNodes = new Vector(m_nodelist.length);
              m_gsdAddedForNodes.addElement(node);
              break;

            case OEM:
              if(m_oemAddedForNodes == null)
                  m_oemAddedForNodes = new Vector(m_nodelist.length);
              m_oemAddedForNodes.addElement(node);
              break;

            case ONS:
              if(m_onsAddedForNodes == null)
                  m_onsAddedForNodes = new Vector(m_nodelist.length);
              m_onsAddedForNodes.addElement(node);
              break;
        }
    }

    synchronized boolean isNodeAppAddedForNode(int nodeAppName, String node)
    {
        // An unknown code, or an application with no vector yet, gives false.
        switch (nodeAppName)
        {
            case VIP:
              if(m_vipAddedForNodes == null)
                  return false;
              if (m_vipAddedForNodes.contains(node))
                  return true; 
              else
                  return false;

            case GSD:
              if(m_gsdAddedForNodes == null)
                  return false;
              if (m_gsdAddedForNodes.contains(node))
                  return true; 
              else
                  return false;

            case OEM:
              if(m_oemAddedForNodes == null)
                  return false;
              if (m_oemAddedForNodes.contains(node))
                  return true; 
              else
                  return false;

            case ONS:
              if(m_onsAddedForNodes == null)
                  return false;
              if (m_onsAddedForNodes.contains(node))
                  return true; 
              else
                  return false;
        }
		return false;
    }

    /**
     * Not synchronized, unlike the node-app tracking methods. Messages for codes other than the
     * four are dropped.
     */
    void addSummaryText(int nodeAppName, String message)
    {
        switch (nodeAppName)
        {
            case VIP:
              m_vipSummary.append(message + "<br>");
              break;

            case GSD:
              m_gsdSummary.append(message + "<br>");
              break;

            case OEM:
              m_oemSummary.append(message + "<br>");
              break;

            case ONS:
              m_onsSummary.append(message + "<br>");
              break;
        }
    }

    String getSummaryText(int nodeAppName)
    {
        switch (nodeAppName)
        {
            case VIP:
              return m_vipSummary.toString();

            case GSD:
              return m_gsdSummary.toString();

            case OEM:
              return m_oemSummary.toString();

            case ONS:
              return m_onsSummary.toString();
        }
		// A code other than the four gives a lone line break.
		return "<br>";
	}

    int getNumNodeApps()
    {
        // Matches the four application codes, VIP through ONS, which run from 1 to 4.
        return 4; 
    }

    String getNodeAppName(int nodeApp)
    {
        switch (nodeApp)
        {
            case VIP:
                return "VIP";
            case GSD:
                return "GSD";
            case OEM:
                return "OEM";
            case ONS:
                return "ONS";
        }
        // A code other than the four gives an empty string.
        return "";
    }

    public void setTraceLogFile(String traceLogFilePath)
    {
        m_traceLogFilePath = traceLogFilePath;
    }

    public String getTraceLogFile()
    {
        return m_traceLogFilePath;
    }

    public String getRACGDumpFile(String nodeName, String  resourceName)
    {
        // With Oracle home /u01/crs, node n1, resource res1 and '/' as separator, the result is
        // /u01/crs/log/n1/racg/res1.log.
        return m_oh + FILE_SEPARATOR + "log" + FILE_SEPARATOR + 
               nodeName + FILE_SEPARATOR + "racg" + FILE_SEPARATOR + resourceName + ".log";
    }

    /**
     * This function converts each '.' in the interface name to '|d'
     * when encoding, and each '|d' back to '.' otherwise
     */
    public String getConvertedInterface(String interfaceName, boolean toEncode)
    {
        // Each pass finds the next '.' (encoding) or "|d" (decoding) in the unconsumed tail. It
        // appends the text before it plus the replacement and then drops the matched token: one
        // character when encoding and OCR_ENCODER.length(), two, when decoding. When no token
        // remains, the pass appends the rest and the -1 index ends the loop. For example, eth0.1
        // encodes to eth0|d1, and bond0|d100 decodes to bond0.100.
        int index = 0;
        String tempName = interfaceName;
        StringBuffer ifname = new StringBuffer();

        while(index != -1)
        {
          if(toEncode)
          {
            index = tempName.indexOf('.');
          }
          else
          {
            index = tempName.indexOf(OCR_ENCODER);
          }

          if( index == -1)
          {
          ifname.append(tempName);
          }
          else
          {
            if(toEncode)
            {
              ifname.append(tempName.substring(0, index) + OCR_ENCODER);
              tempName = tempName.substring(index+1);
            }
            else
            {
              ifname.append(tempName.substring(0, index) + '.');
              tempName = tempName.substring(index + OCR_ENCODER.length());
            }
          }
        }

        return ifname.toString();
    }
}
