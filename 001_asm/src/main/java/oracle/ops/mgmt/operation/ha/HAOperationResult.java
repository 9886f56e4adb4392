package oracle.ops.mgmt.operation.ha;

import oracle.ops.mgmt.operation.OperationResult;

/**
 * The exit status and the output and error lines of a CRS tool.
 */
public class HAOperationResult implements OperationResult
{
  private final int m_status;
  private final String[] m_output;
  private final String[] m_error;

  public HAOperationResult(int status, String[] output, String[] error)
  {
    m_status = status;
    m_output = output;
    m_error = error;
  }

  public int getStatus()
  {
    return m_status;
  }

  public String[] getOutput()
  {
    return m_output;
  }

  public String getOutputSingle()
  {
    return String.join(System.getProperty("line.separator"), m_output);
  }

  public String getError()
  {
    return String.join(System.getProperty("line.separator"), m_error);
  }

  /**
   * @return the value of an ATTR=VALUE output line, or null when there is none
   */
  public String getAttribute(String name)
  {
    for (int i = 0; i < m_output.length; i++)
      if (m_output[i].startsWith(name + "="))
        return m_output[i].substring(name.length() + 1);
    return null;
  }
}
