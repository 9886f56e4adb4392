package oracle.ops.mgmt.asm;

public class ASMInstanceNotExistException extends ASMInstanceException
{
  public ASMInstanceNotExistException(String instance)
  {
    super("ASM instance " + instance + " does not exist");
  }

  /**
   * Attaches the failure that showed the instance to be missing.
   */
  public void setException(Exception cause)
  {
    initCause(cause);
  }
}
