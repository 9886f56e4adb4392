/*
 * Thrown when an action refuses an ASM instance that is running.
 */
package oracle.ops.mgmt.asm;

public class ASMInstanceRunningException extends ASMInstanceException
{
  public ASMInstanceRunningException(String msg)
  {
    super(msg);
  }
}
