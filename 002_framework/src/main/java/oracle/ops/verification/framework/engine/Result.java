package oracle.ops.verification.framework.engine;

import java.util.Vector;

/**
 * The outcome of a check on one node: its status (1 success, 2 execution error, 3 check failed)
 * and the result, error and trace information gathered.
 */
public class Result
{
  private int m_status;
  private final Vector m_resultInfo = new Vector();
  private final Vector m_errorInfo = new Vector();
  private final Vector m_traceInfo = new Vector();

  public Result(int status)
  {
    m_status = status;
  }

  public int getStatus()
  {
    return m_status;
  }

  public void setStatus(int status)
  {
    m_status = status;
  }

  public Vector getResultInfoSet()
  {
    return m_resultInfo;
  }

  public void addResultInfo(Object info)
  {
    m_resultInfo.addElement(info);
  }

  public void addErrorInfo(String info)
  {
    m_errorInfo.addElement(info);
  }

  public void addTraceInfo(String info)
  {
    m_traceInfo.addElement(info);
  }
}
