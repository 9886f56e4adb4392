/*
 * Checked exception, message only, raised for constraint data failing validation.
 */
package oracle.ops.verification.framework.config;

public class InvalidConstraintDataException extends Exception
{
  public InvalidConstraintDataException(String msg)
  {
    super(msg);
  }
}
