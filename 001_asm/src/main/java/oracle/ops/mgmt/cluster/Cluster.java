/*
 * Builds a ParallelServer by listing all resources with crs_stat, then reading the profile of each
 * ora.<db>.<inst>.inst resource to find that instance's node. The resulting instance-to-node table
 * becomes a ParallelServerConfig. Any tool failure becomes a ConfigurationException carrying the
 * tool's error text.
 */
package oracle.ops.mgmt.cluster;

import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;

/**
 * Cluster-wide look-ups over the cluster resource manager.
 */
public class Cluster
{
  /**
   * Builds a database from its ora.&lt;db&gt;.&lt;inst&gt;.inst resources, each instance on the
   * node its HOSTING_MEMBERS names.
   * @return the database, or null when it has no instance resources
   */
  public static ParallelServer getParallelServer(String dbName, String oracleHome,
      Version version) throws ConfigurationException
  {
    try
    {
      HAOperationResult stat = HAOperation.run(version, "crs_stat", new String[0]);
      Vector statuses = HAResourceStatus.parseHAStatusOutput(stat.getOutput());
      String prefix = "ora." + dbName + ".";
      Hashtable instanceNodes = new Hashtable();
      for (int i = 0; i < statuses.size(); i++)
      {
        String resName = ((HAResourceStatus)statuses.elementAt(i)).getResourceName();
        // ".inst" is five characters, so the length test demands a non-empty instance name. For
        // "ora.sales.inst", 14 <= 10 + 5, so it is skipped instead of reaching a substring with
        // end before start.
        if (!resName.startsWith(prefix) || !resName.endsWith(".inst")
            || resName.length() <= prefix.length() + 5)
          continue;
        HAOperationResult profile = HAOperation.run(version, "crs_stat",
                                                    new String[] {"-p", resName});
        String node = profile.getAttribute("HOSTING_MEMBERS");
        // Only a missing line fails. An empty value is stored as an empty node name.
        if (node == null)
          throw new ConfigurationException("No node for resource " + resName + ": " + profile.getError());
        // ora.sales.sales1.inst maps key sales1 to the trimmed HOSTING_MEMBERS value.
        instanceNodes.put(resName.substring(prefix.length(), resName.length() - 5), node.trim());
      }
      // A database with no matching resources, such as one with only ora.sales.db, gives null.
      return instanceNodes.isEmpty() ? null
        : new ParallelServer(new ParallelServerConfig(dbName, instanceNodes));
    }
    catch (HAOperationException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
  }
}
