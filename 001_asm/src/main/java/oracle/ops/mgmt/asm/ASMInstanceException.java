/*
 * Failure of an action on an ASM instance. The cause-only constructor reuses the cause's message.
 */
package oracle.ops.mgmt.asm;

public class ASMInstanceException extends Exception
{
  public ASMInstanceException(String msg)
  {
    super(msg);
  }

  public ASMInstanceException(Exception cause)
  {
    super(cause.getMessage(), cause);
  }

  public ASMInstanceException(String msg, Exception cause)
  {
    super(msg, cause);
  }
}
