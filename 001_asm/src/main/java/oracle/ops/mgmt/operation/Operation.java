package oracle.ops.mgmt.operation;

/**
 * A unit of management work that a command runs.
 */
public interface Operation
{
  OperationResult execute();
}
