package oracle.ops.mgmt.nodeapps.config;

import java.io.File;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;

/**
 * The node applications of a node.
 */
public class NodeApps
{
  private static final String ACTION_SCRIPT_TAIL = File.separator + "bin" + File.separator + "racgwrap";

  private final Version m_version;

  /**
   * @param node the node, or null for look-ups that name their resource
   */
  public NodeApps(String node, Version version)
  {
    m_version = version;
  }

  /**
   * @return the home whose bin/racgwrap is the resource's ACTION_SCRIPT
   */
  public String getOracleHome(String resName) throws NodeException
  {
    HAOperationResult result;
    try
    {
      result = HAOperation.run(m_version, "crs_stat", new String[] {"-p", resName});
    }
    catch (HAOperationException e)
    {
      throw new NodeException(e.getMessage());
    }
    String script = result.getAttribute("ACTION_SCRIPT");
    if (script == null || !script.endsWith(ACTION_SCRIPT_TAIL))
      throw new NodeException("Resource " + resName + " has no ACTION_SCRIPT ending in bin/racgwrap");
    return script.substring(0, script.length() - ACTION_SCRIPT_TAIL.length());
  }
}
