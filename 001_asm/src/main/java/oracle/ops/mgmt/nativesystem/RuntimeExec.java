package oracle.ops.mgmt.nativesystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs one command on this machine and keeps its exit value and its output and error lines.
 */
public class RuntimeExec
{
  private final String[] m_cmd;
  private final String[] m_env;
  private final File m_dir;
  private String[] m_output = new String[0];
  private String[] m_error = new String[0];
  private int m_exitValue = -1;

  /**
   * @param env "NAME=value" entries replacing the environment, or null to inherit it
   * @param dir working directory, or null for the current one
   */
  public RuntimeExec(String[] cmd, String[] env, File dir)
  {
    m_cmd = cmd;
    m_env = env;
    m_dir = dir;
  }

  public void runCommand()
  {
    try
    {
      final Process p = Runtime.getRuntime().exec(m_cmd, m_env, m_dir);
      p.getOutputStream().close();
      final String[][] err = new String[1][];
      Thread errReader = new Thread() {
        public void run() { err[0] = readLines(p.getErrorStream()); }
      };
      errReader.start();
      m_output = readLines(p.getInputStream());
      errReader.join();
      m_error = err[0];
      m_exitValue = p.waitFor();
    }
    catch (IOException | InterruptedException e)
    {
      m_error = new String[] {e.getMessage()};
      m_exitValue = -1;
    }
  }

  private static String[] readLines(InputStream in)
  {
    ArrayList lines = new ArrayList();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in)))
    {
      for (String line; (line = r.readLine()) != null;)
        lines.add(line);
    }
    catch (IOException e)
    {
      lines.add(e.getMessage());
    }
    return (String[])lines.toArray(new String[lines.size()]);
  }

  public String[] getOutput()
  {
    return m_output;
  }

  public String[] getError()
  {
    return m_error;
  }

  public int getExitValue()
  {
    return m_exitValue;
  }
}
