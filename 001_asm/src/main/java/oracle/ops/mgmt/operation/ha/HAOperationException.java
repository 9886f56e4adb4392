/*
 * Thrown when ORA_CRS_HOME is unset or a CRS tool exits non-zero.
 */
package oracle.ops.mgmt.operation.ha;

public class HAOperationException extends Exception
{
  public HAOperationException(String msg)
  {
    super(msg);
  }
}
