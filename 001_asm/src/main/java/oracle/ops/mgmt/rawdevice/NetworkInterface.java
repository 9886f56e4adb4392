package oracle.ops.mgmt.rawdevice;

/**
 * A network interface of a node, by name.
 */
public class NetworkInterface
{
  private final String m_name;

  public NetworkInterface(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }
}
