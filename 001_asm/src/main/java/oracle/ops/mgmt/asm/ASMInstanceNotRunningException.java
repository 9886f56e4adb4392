/*
 * Thrown when an action needs a running ASM instance.
 */
package oracle.ops.mgmt.asm;

public class ASMInstanceNotRunningException extends ASMInstanceException
{
  public ASMInstanceNotRunningException(String msg)
  {
    super(msg);
  }
}
