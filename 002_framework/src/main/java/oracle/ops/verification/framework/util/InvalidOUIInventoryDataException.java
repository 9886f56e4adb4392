/*
 * Checked exception carrying only a message about inventory data.
 */
package oracle.ops.verification.framework.util;

public class InvalidOUIInventoryDataException extends Exception
{
  public InvalidOUIInventoryDataException(String msg)
  {
    super(msg);
  }
}
