package oracle.ops.mgmt.asm;

/**
 * The mode an ASM instance is started or stopped in.
 */
public class ASMInstanceMode
{
  /**
   * @param start true for the default start mode, false for the default stop mode
   */
  public ASMInstanceMode(boolean start)
  {
  }
}
