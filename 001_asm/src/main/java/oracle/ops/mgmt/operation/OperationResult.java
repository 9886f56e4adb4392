package oracle.ops.mgmt.operation;

public interface OperationResult
{
  /** @return 0 on success */
  int getStatus();
}
