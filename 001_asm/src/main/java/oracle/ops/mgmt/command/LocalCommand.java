/*
 * Runs a wrapped Operation in this process and keeps its result. getOperationResult returns null
 * until execute runs, and each later execute replaces the result.
 */
package oracle.ops.mgmt.command;

import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;

/**
 * Runs an operation on this node.
 */
public class LocalCommand
{
  private final Operation m_operation;
  private OperationResult m_result;

  public LocalCommand(Operation operation)
  {
    m_operation = operation;
  }

  public void execute()
  {
    m_result = m_operation.execute();
  }

  public OperationResult getOperationResult()
  {
    return m_result;
  }
}
