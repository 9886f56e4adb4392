package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.operation.OperationResult;

/**
 * The outcome of an ASM configuration look-up: status 0 and its result, or status 1 and the
 * ASMConfigurationException that stopped it.
 */
public class ASMConfigurationResult implements OperationResult
{
  private final int m_status;
  private final Object m_result;
  private final ASMConfigurationException m_exception;

  public ASMConfigurationResult(Object result)
  {
    m_status = 0;
    m_result = result;
    m_exception = null;
  }

  public ASMConfigurationResult(ASMConfigurationException exception)
  {
    m_status = 1;
    m_result = null;
    m_exception = exception;
  }

  public int getStatus()
  {
    return m_status;
  }

  public Object getResult()
  {
    return m_result;
  }

  public Exception getException()
  {
    return m_exception;
  }
}
