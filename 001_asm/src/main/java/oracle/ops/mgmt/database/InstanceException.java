/*
 * Instance failure carrying a message and its underlying exception.
 */
package oracle.ops.mgmt.database;

public class InstanceException extends Exception
{
  public InstanceException(String msg, Exception cause)
  {
    super(msg, cause);
  }
}
