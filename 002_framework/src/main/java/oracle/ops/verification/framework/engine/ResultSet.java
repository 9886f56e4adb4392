package oracle.ops.verification.framework.engine;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The results of one check, node by node, and their overall status: 1 when every node
 * succeeded, else 2 when any node had an execution error, else 3.
 */
public class ResultSet
{
  private final Hashtable m_results = new Hashtable();
  private int m_status = 1;

  public Hashtable getResultTable()
  {
    return m_results;
  }

  /**
   * Sets the node's status, adding a result for it if it has none, and updates the overall status.
   * @return the node's result
   */
  public Result addResult(String node, int status)
  {
    Result result = (Result)m_results.get(node);
    if (result == null)
      m_results.put(node, result = new Result(status));
    else
      result.setStatus(status);
    setStatus();
    return result;
  }

  public void addResult(String[] nodes, int status)
  {
    for (int i = 0; i < nodes.length; i++)
      addResult(nodes[i], status);
  }

  /**
   * Recomputes the overall status from the nodes' statuses.
   */
  public void setStatus()
  {
    m_status = 1;
    for (Enumeration e = m_results.elements(); e.hasMoreElements();)
    {
      int status = ((Result)e.nextElement()).getStatus();
      if (status == 2 || (status != 1 && m_status == 1))
        m_status = status;
    }
  }

  public int getStatus()
  {
    return m_status;
  }

  public boolean anyFailure()
  {
    return m_status != 1;
  }

  public boolean allSuccess()
  {
    return m_status == 1;
  }
}
