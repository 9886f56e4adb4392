package oracle.ops.mgmt.database;

import java.util.Hashtable;

/**
 * A cluster database's name and the node of each of its instances.
 */
public class ParallelServerConfig
{
  private final String m_dbName;
  private final Hashtable m_instanceNodes;

  public ParallelServerConfig(String dbName, Hashtable instanceNodes)
  {
    m_dbName = dbName;
    m_instanceNodes = instanceNodes;
  }

  public String getDBName()
  {
    return m_dbName;
  }

  /**
   * @throws ConfigurationException when the database has no such instance
   */
  public String getNode(String instance) throws ConfigurationException
  {
    String node = (String)m_instanceNodes.get(instance);
    if (node == null)
      throw new ConfigurationException("Instance " + instance + " of database " + m_dbName
                                       + " is not configured");
    return node;
  }
}
