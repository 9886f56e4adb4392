/*
 * Wraps a ParallelServerConfig, such as the one Cluster.getParallelServer builds.
 */
package oracle.ops.mgmt.database;

/**
 * A cluster database.
 */
public class ParallelServer
{
  private final ParallelServerConfig m_config;

  public ParallelServer(ParallelServerConfig config)
  {
    m_config = config;
  }

  public ParallelServerConfig getConfiguration()
  {
    return m_config;
  }
}
