package oracle.ops.mgmt.nodeapps;

/**
 * The virtual IP address of a node: its host name, address and netmask, and whether it is
 * already configured (taken) for the node.
 */
public class VIPAddress
{
  private final String m_vipName;
  private final String m_address;
  private final String m_netmask;
  private final boolean m_taken;

  public VIPAddress(String vipName, String address, String netmask, boolean taken)
  {
    m_vipName = vipName;
    m_address = address;
    m_netmask = netmask;
    m_taken = taken;
  }

  public boolean isTaken()
  {
    return m_taken;
  }

  public String getAddressAsString()
  {
    return m_address;
  }

  public String getVIPName()
  {
    return m_vipName;
  }

  public String getNetmask()
  {
    return m_netmask;
  }
}
