package oracle.ops.mgmt.database;

import java.util.Vector;

/**
 * The status of one cluster resource as crs_stat prints it.
 */
public class HAResourceStatus
{
  private final String m_name;
  private final String m_state;

  private HAResourceStatus(String name, String state)
  {
    m_name = name;
    m_state = state;
  }

  /**
   * Parses crs_stat's blocks of NAME=, TYPE=, TARGET= and STATE= lines.
   * @return a Vector of HAResourceStatus, one per NAME line
   */
  public static Vector parseHAStatusOutput(String[] lines)
  {
    Vector statuses = new Vector();
    String name = null;
    String state = "";
    for (int i = 0; i <= lines.length; i++)
    {
      if (i == lines.length || lines[i].startsWith("NAME="))
      {
        if (name != null)
          statuses.addElement(new HAResourceStatus(name, state));
        if (i < lines.length)
          name = lines[i].substring(5).trim();
        state = "";
      }
      else if (lines[i].startsWith("STATE="))
        state = lines[i].substring(6).trim();
    }
    return statuses;
  }

  public String getResourceName()
  {
    return m_name;
  }

  public boolean isOnline()
  {
    return m_state.startsWith("ONLINE");
  }
}
