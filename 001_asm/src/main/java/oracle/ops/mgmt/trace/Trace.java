package oracle.ops.mgmt.trace;

/**
 * Diagnostic trace. Lines go to standard error when the environment sets SRVM_TRACE=true.
 */
public class Trace
{
  private static final boolean s_enabled = "true".equalsIgnoreCase(System.getenv("SRVM_TRACE"));

  public static boolean isTraceEnabled()
  {
    return s_enabled;
  }

  public static void out(String msg)
  {
    if (s_enabled)
      System.err.println("[trace] " + msg);
  }

  public static void out(Throwable t)
  {
    if (s_enabled)
      t.printStackTrace();
  }
}
