package oracle.ops.mgmt.operation.ha;

import oracle.ops.mgmt.cluster.Version;

/**
 * Lists the status of every cluster resource (crs_stat).
 */
public class HAStatusOperation extends HAOperation
{
  public HAStatusOperation(Version version) throws HAOperationException
  {
    super(version, "crs_stat", new String[0]);
  }
}
