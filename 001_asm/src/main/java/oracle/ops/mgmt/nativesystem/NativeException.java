/*
 * Failure of an operating system query made by NativeSystem.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeException extends Exception
{
  public NativeException(String msg)
  {
    super(msg);
  }
}
