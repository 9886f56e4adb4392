package oracle.ops.mgmt.cluster;

/**
 * The version of the management API a caller works with.
 */
public class Version
{
  public Version()
  {
  }
}
