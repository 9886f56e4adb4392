package oracle.ops.verification.framework.global;

import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;

/**
 * Runs commands on cluster nodes through the remote shell named by the system property
 * oracle.srvm.remoteshell (default /usr/bin/ssh), as "&lt;remote shell&gt; &lt;node&gt; &lt;command&gt;".
 */
public class GlobalExecution
{
  /**
   * Leaves each node's output lines, if it printed any, as a String[] first in its result info
   * (status 1), or its error lines in the error info (status 2).
   * @return true when the command succeeded on every node
   */
  public boolean runExeWithOutput(String[] nodeList, String cmd, ResultSet rset)
  {
    String shell = System.getProperty("oracle.srvm.remoteshell", "/usr/bin/ssh");
    boolean allRan = true;
    for (int i = 0; i < nodeList.length; i++)
    {
      RuntimeExec exec = new RuntimeExec(new String[] {shell, nodeList[i], cmd}, null, null);
      exec.runCommand();
      Trace.out("==== " + nodeList[i] + ": '" + cmd + "' exited with " + exec.getExitValue());
      if (exec.getExitValue() == 0)
      {
        Result result = rset.addResult(nodeList[i], 1);
        if (exec.getOutput().length > 0)
          result.addResultInfo(exec.getOutput());
      }
      else
      {
        Result result = rset.addResult(nodeList[i], 2);
        for (int j = 0; j < exec.getError().length; j++)
          result.addErrorInfo(exec.getError()[j]);
        allRan = false;
      }
    }
    return allRan;
  }

  /**
   * Leaves the free bytes of the location on each node as a Long first in its result info
   * (status 1), or an error (status 2).
   * @return true when the figure was read on every node
   */
  public boolean getFreeSpace(String[] nodeList, String location, ResultSet rset)
  {
    boolean allRead = runExeWithOutput(nodeList, "df -Pk '" + location.replace("'", "'\\''") + "'", rset);
    for (int i = 0; i < nodeList.length; i++)
    {
      Result result = (Result)rset.getResultTable().get(nodeList[i]);
      if (result.getStatus() != 1)
        continue;
      try
      {
        String[] output = (String[])result.getResultInfoSet().firstElement();
        result.getResultInfoSet().removeAllElements();
        // POSIX df -k: the last line's fourth field is the available space in kilobytes
        String[] fields = output[output.length - 1].trim().split("\\s+");
        result.addResultInfo(Long.valueOf(Long.parseLong(fields[3]) * 1024));
      }
      catch (RuntimeException e)
      {
        result.addErrorInfo("Unreadable df output for " + location);
        rset.addResult(nodeList[i], 2);
        allRead = false;
      }
    }
    return allRead;
  }
}
