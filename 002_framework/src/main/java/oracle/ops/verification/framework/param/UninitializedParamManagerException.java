/*
 * Checked exception, message only, raised when no arguments were handed in.
 */
package oracle.ops.verification.framework.param;

public class UninitializedParamManagerException extends Exception
{
  public UninitializedParamManagerException(String msg)
  {
    super(msg);
  }
}
