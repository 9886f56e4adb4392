/*
 * Runs the constraint classes end to end: it hands -verbose to ParamManager so every ReportUtil
 * call prints, checks the execution environment, then applies a hard file-descriptor limit,
 * compares soft process limits with and without a reference node, and does the same for free space
 * under /tmp, all over node1 and node2. data builds the Hashtable each constraint validates.
 */
package oracle.ops.verification.framework;

import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.verification.framework.config.ResourceLimitConstraint;
import oracle.ops.verification.framework.config.SpaceConstraint;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.param.ParamManager;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Checks the execution environment, then applies and reports resource limit and free space
 * constraints over two nodes, verbose. Set ORACLE_SRVM_REMOTESHELL to the remote shell to use.
 */
public class FrameworkExample
{
  static final String[] NODES = {"node1", "node2"};

  public static void main(String[] args) throws Exception
  {
    // Must come before the reports, since ReportUtil gates its output on this instance and prints
    // nothing without it.
    ParamManager.createInstance(new String[] {"-verbose"});
    VerificationUtil.getExecutionEnvironment();
    System.out.println("Remote shell: " + System.getProperty("oracle.srvm.remoteshell")
                       + ", current group: " + VerificationUtil.getCurrentGroup());

    ResourceLimitConstraint fd = new ResourceLimitConstraint(
      ResourceLimitConstraint.RESOURCE_LIMIT_TYPE_HARD,
      data("HARD_LIMIT", "GTE", ResourceLimitConstraint.RESOURCE_TYPE_MAX_FILE_DESC, "1024"));
    // Each check gets a new ResultSet because addResult keeps nodes already present and the
    // overall status is recomputed from all of them.
    ResultSet rset = new ResultSet();
    fd.applyConstraint(NODES, rset);
    fd.report(rset);

    ResourceLimitConstraint proc = new ResourceLimitConstraint(
      ResourceLimitConstraint.RESOURCE_LIMIT_TYPE_SOFT,
      data("SOFT_LIMIT", "COMPARE", ResourceLimitConstraint.RESOURCE_TYPE_MAX_PROC, null));
    rset = new ResultSet();
    proc.checkCompatibility(NODES, "node1", rset);
    proc.reportCompatibility("node1", rset);
    rset = new ResultSet();
    // With null the nodes are compared without a reference node.
    proc.checkCompatibility(NODES, null, rset);
    proc.reportCompatibility(rset);

    // The required space is in bytes; unitizeByte would print 1048576 as 1.00MB.
    SpaceConstraint space = new SpaceConstraint(data("SPACE", "GTE", "/tmp", "1048576"));
    rset = new ResultSet();
    space.applyConstraint(NODES, rset);
    space.report(rset);

    space = new SpaceConstraint(data("SPACE", "COMPARE", "/tmp", null));
    rset = new ResultSet();
    space.checkCompatibility(NODES, "node1", rset);
    space.reportCompatibility("node1", rset);
    rset = new ResultSet();
    space.checkCompatibility(NODES, null, rset);
    space.reportCompatibility(rset);
  }

  /**
   * A constraint's data set; refData null leaves RefData out.
   */
  public static Hashtable data(String type, String qualifier, String keyData, String refData)
  {
    Hashtable ht = new Hashtable();
    ht.put("Type", type);
    ht.put("Qualifier", qualifier);
    ht.put("FallbackAction", "IGNORE");
    ht.put("KeyData", keyData);
    if (refData != null)
    {
      // RefData is a one-element Vector; leaving it out for COMPARE matters, since SpaceConstraint
      // rejects a compare set that has five keys.
      Vector rd = new Vector();
      rd.addElement(refData);
      ht.put("RefData", rd);
    }
    return ht;
  }
}
