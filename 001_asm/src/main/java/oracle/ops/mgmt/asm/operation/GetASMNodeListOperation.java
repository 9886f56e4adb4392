/*
 * Lists each distinct node named in any ASM resource's HOSTING_MEMBERS. The null match makes
 * select accept every pair, and no ASM resources give an empty array.
 */
package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.Version;

/**
 * The nodes that have ASM instances configured.
 */
public class GetASMNodeListOperation extends ASMOperation
{
  public GetASMNodeListOperation(Version version)
  {
    super(version);
  }

  protected Object lookup() throws ASMConfigurationException
  {
    return select(getConfiguredInstances(), 1, null);
  }
}
