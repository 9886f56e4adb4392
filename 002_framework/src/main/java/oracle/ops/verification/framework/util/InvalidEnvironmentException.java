/*
 * Checked exception carrying only a message about the execution environment.
 */
package oracle.ops.verification.framework.util;

public class InvalidEnvironmentException extends Exception
{
  public InvalidEnvironmentException(String msg)
  {
    super(msg);
  }
}
