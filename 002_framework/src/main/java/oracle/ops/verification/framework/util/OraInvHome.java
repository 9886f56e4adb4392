package oracle.ops.verification.framework.util;

import java.util.Vector;

/**
 * A home listed in the inventory: its name, location, type (1 CRS home, 2 other home) and nodes.
 */
public class OraInvHome
{
  private final String m_name;
  private final String m_location;
  private final int m_type;
  private final Vector m_nodes;

  public OraInvHome(String name, String location, int type, Vector nodes)
  {
    m_name = name;
    m_location = location;
    m_type = type;
    m_nodes = nodes;
  }

  public String getLocation()
  {
    return m_location;
  }

  public String[] getNodelistAsStrArr()
  {
    return (String[])m_nodes.toArray(new String[m_nodes.size()]);
  }

  public String toString()
  {
    return m_name + " (type " + m_type + ") at " + m_location + " on " + m_nodes;
  }
}
