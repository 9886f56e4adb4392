/*
 * Reads ORACLE_HOME from the profile of ora.<node>.<instance>.asm with crs_stat -p. A missing or
 * blank value throws, and execute reports that as status 1 with this message.
 */
package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.cluster.Version;

/**
 * The ORACLE_HOME attribute of an ASM instance's resource; a missing one is a failure.
 */
public class GetASMInstanceOraHomeOperation extends ASMOperation
{
  private final String m_instance;
  private final String m_node;

  public GetASMInstanceOraHomeOperation(String instance, String node, Version version)
  {
    super(version);
    m_instance = instance;
    m_node = node;
  }

  protected Object lookup() throws ASMConfigurationException
  {
    String home = getAttribute(ASMInstance.getResourceName(m_instance, m_node, m_version),
                               "ORACLE_HOME");
    // Trimming is used only for the blank test. A non-blank value is returned as the profile holds
    // it.
    if (home == null || home.trim().length() == 0)
      throw new ASMConfigurationException("ASM instance " + m_instance + " on node " + m_node
                                          + " has no ORACLE_HOME");
    return home;
  }
}
