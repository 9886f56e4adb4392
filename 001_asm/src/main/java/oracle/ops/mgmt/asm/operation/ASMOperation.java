package oracle.ops.mgmt.asm.operation;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;

/**
 * The ASM configuration look-ups, read from the ora.&lt;node&gt;.&lt;inst&gt;.asm resources of the
 * cluster resource manager. An instance is configured on the nodes its HOSTING_MEMBERS names.
 */
abstract class ASMOperation implements Operation
{
  protected final Version m_version;

  protected ASMOperation(Version version)
  {
    m_version = version;
  }

  public OperationResult execute()
  {
    try
    {
      return new ASMConfigurationResult(lookup());
    }
    catch (ASMConfigurationException e)
    {
      return new ASMConfigurationResult(e);
    }
  }

  protected abstract Object lookup() throws ASMConfigurationException;

  /**
   * @return {instance, node} for every ASM resource and every node it is configured on
   */
  protected Vector getConfiguredInstances() throws ASMConfigurationException
  {
    Vector statuses = HAResourceStatus.parseHAStatusOutput(
      runTool(new String[0]).getOutput());
    Vector pairs = new Vector();
    for (int i = 0; i < statuses.size(); i++)
    {
      String resName = ((HAResourceStatus)statuses.elementAt(i)).getResourceName();
      String[] parts = resName.split("\\.");
      if (parts.length < 4 || !parts[0].equals("ora") || !parts[parts.length - 1].equals("asm"))
        continue;
      String members = getAttribute(resName, "HOSTING_MEMBERS");
      if (members == null || members.trim().length() == 0)
        continue;
      String[] nodes = members.trim().split("\\s+");
      for (int j = 0; j < nodes.length; j++)
        pairs.addElement(new String[] {parts[parts.length - 2], nodes[j]});
    }
    return pairs;
  }

  /**
   * @return the attribute of the resource's profile, or null when it has none
   */
  protected String getAttribute(String resName, String attribute) throws ASMConfigurationException
  {
    return runTool(new String[] {"-p", resName}).getAttribute(attribute);
  }

  /**
   * @return the distinct entries at index of the pairs whose other entry equals match
   */
  protected static String[] select(Vector pairs, int index, String match)
  {
    Vector found = new Vector();
    for (int i = 0; i < pairs.size(); i++)
    {
      String[] pair = (String[])pairs.elementAt(i);
      if ((match == null || pair[1 - index].equals(match)) && !found.contains(pair[index]))
        found.addElement(pair[index]);
    }
    return (String[])found.toArray(new String[found.size()]);
  }

  private HAOperationResult runTool(String[] args) throws ASMConfigurationException
  {
    try
    {
      return HAOperation.run(m_version, "crs_stat", args);
    }
    catch (HAOperationException e)
    {
      throw new ASMConfigurationException(e.getMessage());
    }
  }
}
