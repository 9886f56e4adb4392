/*
 * Returns the distinct nodes whose HOSTING_MEMBERS name this instance, across all ASM resources.
 * execute reports an empty result as status 1.
 */
package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.Version;

/**
 * The nodes an ASM instance is configured on; none is a failure.
 */
public class GetASMInstanceNodeListOperation extends ASMOperation
{
  private final String m_instance;

  public GetASMInstanceNodeListOperation(String instance, Version version)
  {
    super(version);
    m_instance = instance;
  }

  protected Object lookup() throws ASMConfigurationException
  {
    // Index 1 takes the node from each {instance, node} pair whose instance matches.
    String[] nodes = select(getConfiguredInstances(), 1, m_instance);
    if (nodes.length == 0)
      throw new ASMConfigurationException("ASM instance " + m_instance + " is not configured on any node");
    return nodes;
  }
}
