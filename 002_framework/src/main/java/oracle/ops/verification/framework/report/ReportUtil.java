/*
 * Writes check reports to standard output in padded columns. The plain methods blankln, println,
 * writeColHeaders and writeRecord forward to their sure counterparts only when ParamManager holds
 * -verbose, while the sure methods and printResult always write. printErrorNodes gathers the nodes
 * of a ResultSet whose status is not 1 and prints them through the gated println. The string
 * constants supply header and status words, and unitizeByte turns byte counts into sized figures.
 */
package oracle.ops.verification.framework.report;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.param.ParamManager;
import oracle.ops.verification.framework.param.UninitializedParamManagerException;

/**
 * Prints check reports on standard output. The sure... calls and printResult always print; the
 * others print only when the command line asked for verbose output.
 */
public class ReportUtil
{
  public static final String NODENAME = "Node Name";
  public static final String AVAILABLE = "Available";
  public static final String REQUIRED = "Required";
  public static final String COMMENT = "Comment";
  public static final String REF_STATUS = "Ref. node status";
  public static final String PASSED = "passed";
  public static final String FAILED = "failed";
  public static final String MATCHED = "matched";
  public static final String MISMATCHED = "mismatched";
  public static final String UNKNOWN = "unknown";
  public static final String RSRC_LIMIT_UNLIMITED = "unlimited";
  public static final String RESOURCE_TYPE_FD = "maximum open file descriptors";
  public static final String RESOURCE_TYPE_MP = "maximum user processes";

  /**
   * Starts at KB because unitizeByte divides at least once before it indexes this array; the last
   * entry bounds its loop.
   */
  private static final String[] UNITS = {"KB", "MB", "GB", "TB", "PB", "EB"};

  private static boolean isVerbose()
  {
    try
    {
      // Without a handed-in ParamManager the gated methods print nothing instead of throwing.
      return ParamManager.getInstance().isVerbose();
    }
    catch (UninitializedParamManagerException e)
    {
      return false;
    }
  }

  public static void blankln()
  {
    if (isVerbose())
      sureblankln();
  }

  public static void println(String text)
  {
    if (isVerbose())
      sureprintln(text);
  }

  public static void writeColHeaders(String... headers)
  {
    if (isVerbose())
      surewriteColHeaders(headers);
  }

  public static void writeRecord(String... fields)
  {
    if (isVerbose())
      surewriteRecord(fields);
  }

  /**
   * Lists the nodes whose status is not success.
   */
  public static void printErrorNodes(ResultSet resultSet)
  {
    StringBuffer nodes = new StringBuffer();
    Hashtable t = resultSet.getResultTable();
    for (Enumeration e = t.keys(); e.hasMoreElements();)
    {
      String node = (String)e.nextElement();
      // Failing nodes are joined with commas in Hashtable enumeration order, not the order the
      // check was given.
      if (((Result)t.get(node)).getStatus() != 1)
        nodes.append(nodes.length() == 0 ? "" : ",").append(node);
    }
    // Both lines pass the verbose gate, so the list stays silent unless -verbose was given.
    println("Check failed on nodes:");
    println("\t" + nodes);
  }

  public static void printResult(String text)
  {
    sureprintln(text);
  }

  public static void sureblankln()
  {
    System.out.println();
  }

  public static void sureprintln(String text)
  {
    System.out.println(text);
  }

  public static void surewriteColHeaders(String... headers)
  {
    surewriteRecord(headers);
    String[] rules = new String[headers.length];
    // Each rule is as wide as its header but at least ten dashes.
    for (int i = 0; i < headers.length; i++)
      rules[i] = "-".repeat(Math.max(headers[i].length(), 10));
    surewriteRecord(rules);
  }

  public static void surewriteRecord(String... fields)
  {
    StringBuffer line = new StringBuffer();
    // Every field but the last is padded to 24 characters plus two spaces; longer values are not
    // cut and push later columns right.
    for (int i = 0; i < fields.length; i++)
      line.append(String.format(i < fields.length - 1 ? "%-24s  " : "%s", fields[i]));
    System.out.println(line);
  }

  /**
   * Turns a byte count into a sized figure, as "1.50GB"; any other text is returned as it is.
   */
  public static String unitizeByte(String bytes)
  {
    double size;
    try
    {
      // Only whole numbers parse, so text such as unlimited or 1.5 is returned unchanged.
      size = Long.parseLong(bytes.trim());
    }
    catch (NumberFormatException e)
    {
      return bytes;
    }
    // Under 1024 the figure only gets a B suffix, as 512 becomes 512B.
    if (Math.abs(size) < 1024)
      return bytes.trim() + "B";
    int unit = -1;
    while (Math.abs(size) >= 1024 && unit < UNITS.length - 1)
    {
      size /= 1024;
      unit++;
    }
    // For 1610612736 the loop divides three times, to 1572864, 1536 and 1.5, leaving unit 2, so
    // the result is 1.50GB.
    return String.format("%.2f%s", size, UNITS[unit]);
  }
}
