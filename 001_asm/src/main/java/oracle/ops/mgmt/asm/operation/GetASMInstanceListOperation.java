package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.Version;

/**
 * The ASM instances configured on a node; none is an empty array.
 */
public class GetASMInstanceListOperation extends ASMOperation
{
  private final String m_node;

  public GetASMInstanceListOperation(String node, Version version)
  {
    super(version);
    m_node = node;
  }

  protected Object lookup() throws ASMConfigurationException
  {
    return select(getConfiguredInstances(), 0, m_node);
  }
}
