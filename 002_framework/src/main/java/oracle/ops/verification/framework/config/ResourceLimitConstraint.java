package oracle.ops.verification.framework.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;

/**
 * This class represents Resource Limit availability constraint.
 */
public class ResourceLimitConstraint extends Constraint implements PeerCompatible
{

  // Resource type
  /**
   * Use this constant to create ResourceLimitConstraint for maximum number of file descriptors per process.
   */
  public static final String RESOURCE_TYPE_MAX_FILE_DESC = "FILE_DESCRIPTORS";
  /**
   * Use this constant to create ResourceLimitConstraint for maximum number of processes per user
   */
  public static final  String RESOURCE_TYPE_MAX_PROC = "MAXPROC";

  // Limit specified is hard limit or soft limit.
  /**
   * Use this contant to specify hard limit
   */
  public static final  String RESOURCE_LIMIT_TYPE_HARD = "HARD_LIMIT";
  /**
   * Use this constant to specify soft limit
   */
  public static final  String RESOURCE_LIMIT_TYPE_SOFT = "SOFT_LIMIT";


  private String mConstraintName;

  // maps resource type to display string used by ReportUtil
  private String m_resTypeDispString;

  // hard limit or soft limit
  private String m_limitType = RESOURCE_LIMIT_TYPE_HARD;

  // resource type
  private String m_resourceType; 

  // limit value to check
  private long m_reqLimit = 0;


  /**
   * Creates ResourceLimitConstraint using the specified qualifier, fallback action, resource type,limit type and Required limit
   * An appropriate exception will be thrown when invalid data is encountered.
   *
   * @param quali - qualifier for the constraint
   * @param fbaction - fallback action if constraint check fails.
   * @param resourceType - Resource Type for this constraint. Should be one of the contants defined in this class that start
   * with RESOURCE_TYPE_*
   * @param limitType - Limit type for this contraint. Should be one of the constants defined in this class that start with
   * RESOURCE_LIMIT_TYPE_*
   * @param reqLimit - Requiredlimit
   * @throws InvalidConstraintDataException
   */
  public ResourceLimitConstraint(String quali, String fbaction, 
                                 String resourceType, String limitType, 
                                 long reqLimit) throws InvalidConstraintDataException
  {
    // Any limitType other than RESOURCE_LIMIT_TYPE_HARD is treated as soft, and a null limitType
    // throws NullPointerException before init runs.
    super((limitType.equals(RESOURCE_LIMIT_TYPE_HARD) ? "HARD_LIMIT" : "SOFT_LIMIT"));
    init(quali, fbaction, resourceType, limitType, reqLimit);

  }

  private void init(String quali, String fbaction, 
                    String resourceType, String limitType, 
                    long reqLimit) {
                    
    if (limitType.equals(RESOURCE_LIMIT_TYPE_HARD)) 
      mConstraintName = s_msgBundle.getMessage("1063",false);
    else
      mConstraintName = s_msgBundle.getMessage("1064",false);

    // Every resource type other than RESOURCE_TYPE_MAX_FILE_DESC gets the max-process display
    // string, so an unknown type is reported as processes.
    if (resourceType.equals(RESOURCE_TYPE_MAX_FILE_DESC))
      m_resTypeDispString = ReportUtil.RESOURCE_TYPE_FD;
    else
      m_resTypeDispString = ReportUtil.RESOURCE_TYPE_MP;

    m_qualifier = quali;
    m_fbAction = fbaction;
    m_resourceType = resourceType;
    m_limitType = limitType;
    m_reqLimit = reqLimit;
    // init never marks the constraint valid. applyConstraint and checkCompatibility throw until
    // it is valid, and only the Hashtable constructor marks it so, after validate.
    setValid(false);

  }


  /**
   * Creates ResourceLimitConstraint with the specified limit type and data set
   * An appropriate exception will be thrown when invalid data is encountered.
   *
   * @param limitType - Limit type for this contraint. Should be one of the constants defined in this class that start with
   * RESOURCE_LIMIT_TYPE_*
   * @param ht - data having contraint data.
   *
   * @throws InvalidConstraintDataException
   */

  public ResourceLimitConstraint(String limitType,Hashtable ht) throws InvalidConstraintDataException 
  {
    super((limitType.equals(RESOURCE_LIMIT_TYPE_HARD) ? "HARD_LIMIT" : "SOFT_LIMIT"));
    long reqLimit = 0;

    String quali = (String)ht.get("Qualifier");
    String fbaction = (String)ht.get("FallbackAction");
    String resourceType = (String)ht.get("KeyData");

    // COMPARE has no RefData. Its required limit starts at 0 and is replaced by the reference
    // node's value in checkCompatibility.
    if (!quali.equals("COMPARE"))
    {
      Vector rdVec = (Vector)ht.get("RefData");
      // Only the first RefData entry is used, and it must parse as a long. This runs before
      // validate, so a parse error surfaces as NumberFormatException, not
      // InvalidConstraintDataException.
      reqLimit = Long.parseLong((String)rdVec.firstElement());
    }
    else 
      reqLimit = 0;

    init(quali, fbaction, resourceType, limitType, reqLimit);
    // Validation runs after init, so the fields are already populated if it throws. Only a data
    // set that passes validation is marked valid.
    validate(ht);
    setValid(true);

  }

  public String toString() {
    StringBuffer sb = new StringBuffer(this.getClass().getName());
    sb.append("[Qualifier: " + m_qualifier);
    sb.append(", FallbackAction: " + m_fbAction);
    sb.append(", Resource Type: " + m_resourceType);
    sb.append(", Limit Type: " + m_limitType);
    sb.append(", Limit required: " + m_reqLimit + "]");
    return sb.toString();
  }

  public void validate(Hashtable ht)  throws InvalidConstraintDataException
  {
    super.validate(ht);
    // Reading Type this way throws NullPointerException if the key is absent.
    if (!((String)ht.get("Type")).equals("HARD_LIMIT") && !((String)ht.get("Type")).equals("SOFT_LIMIT"))
      throw new InvalidConstraintDataException("Constraint type does not match");

    String quali = (String)ht.get("Qualifier");
    int dsetlen = 0;
    // KeyData is checked before the qualifier, so it is required for both GTE and COMPARE.
    if (!ht.containsKey("KeyData")) throw new InvalidConstraintDataException("Missing KeyData");

    if (quali.equals("GTE"))
    {
      if (!ht.containsKey("RefData")) 
       throw new InvalidConstraintDataException("Missing RefData");
      // GTE needs exactly five keys, for example Type, Qualifier, FallbackAction, KeyData and
      // RefData. A sixth, unrelated key fails validation.
      dsetlen = 5;
      if (ht.size() != dsetlen)
      {
        String errtxt = "Invalid data set for "+getClass().getName()+". EXPECTED: "+
                        dsetlen+", FOUND: "+ht.size();
        throw new InvalidConstraintDataException(errtxt);
      }
    }
    else if (quali.equals("COMPARE"))
    {
      // COMPARE needs exactly four keys, the GTE set without RefData.
      dsetlen = 4;
      if (ht.size() != dsetlen)
      {
        String errtxt = "Invalid data set for "+getClass().getName()+". EXPECTED: "+
                        dsetlen+", FOUND: "+ht.size();
        throw new InvalidConstraintDataException(errtxt);
      }

    }

    else
      throw new InvalidConstraintDataException("Qualifier '"+quali+"' is not supported for "+getClass().getName());
  }

  /**
   * 
   * Applies this resource limit constraint on specified node list. Locally defined utility
   * command/script is executed to get resource limit from the nodes.
   * The availability of resource is compared against required limit.
   *
   * @param nodeList - node list to apply constraint
   * @param rset - result set passed on applyConstraint method of Application.
   * This contains result for this constraint for the specified list of nodes.
   *
   * @return a boolean indicating whether constraint applied successfully or not
   *
   * @throws InvalidConstraintDataException
   */

  public boolean applyConstraint(String[] nodeList, ResultSet rset) throws InvalidConstraintDataException {
    // Rejects constraints built with the first constructor, and any constraint that failed
    // validation.
    if (!isValid())
      throw new InvalidConstraintDataException("Can not apply invalid constraint");

    sResourceLimitConstraint sConstraint = new sResourceLimitConstraint();
    GlobalExecution globalExec = new GlobalExecution();

    long avlLimit;

    // This will be argument of locally defined utility command
    String cmd = sConstraint.getResourceLimitCommand(m_resourceType, m_limitType);
    if (Trace.isTraceEnabled()) 
      Trace.out("Executing Resource limit command = "+cmd);
     
    // Fills rset with one Result per node. Status 1 means the command ran, status 2 is an
    // execution error and status 3 marks a failed check.
    globalExec.runExeWithOutput(nodeList, cmd, rset);
            
    // Hashtable enumeration order is unspecified, so nodes are visited in no fixed order.
    Hashtable t = rset.getResultTable(); 
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
       String node = (String)e.nextElement();
       Result result = (Result)t.get(node);
      
       // Do the following only if command/script is
       // executed successfully in the node 
       if (result.getStatus() == 1) {
 
         //  extract the output from the locally defined utility command
         //  it will be a string and parse it to long value
         avlLimit = sConstraint.parseResourceLimitCmdOutput(((String[]) result.getResultInfoSet().firstElement())[0], 
                                                   m_resourceType, m_limitType);
        // Compare it against required limit and write the error messages  
        // appropriately 

        if (avlLimit < m_reqLimit) {
          // Only nodes whose command succeeded are compared. An unlimited value parses to
          // Long.MAX_VALUE and satisfies any requirement. Nodes with other statuses keep their
          // status.
          result.addTraceInfo("*** Resource limit check failed." + " Reqd: " + formatResourceLimitForPrint(m_reqLimit)
                              + ", avail: " + formatResourceLimitForPrint(avlLimit));
          result.addErrorInfo("CheckResouceLimit failed");
          result.addResultInfo(formatResourceLimitForPrint(avlLimit));
          // Status 3 flags the node as failed, which anyFailure then reports.
          rset.addResult(node, 3);
        }
      }
    }
    return !rset.anyFailure();
  }

  /**
   *
   * Checks that the resource limit on the specified nodes matches the one on the reference node.
   * @param  nodeList      the nodelist to apply the constraints on.
   * @param  refNode       the reference node; if not specified, no comparison is done here.
   * @param  resultSet     the resultset set into which the appication result is written.
   *                            Contains the result for the collective application of the constraint.
   */
  public boolean checkCompatibility(String[] nodeList, String refNode,
             ResultSet resultSet) throws InvalidConstraintDataException
  {
    if (Trace.isTraceEnabled()) 
      Trace.out("Checking compatibility");

    if (!isValid()) 
    {
      throw new InvalidConstraintDataException("Invalid constraint. Compatibility check can not proceed");
    }

    sResourceLimitConstraint sConstraint = new sResourceLimitConstraint();
    GlobalExecution globalExec = new GlobalExecution();
    String cmd = sConstraint.getResourceLimitCommand(m_resourceType, m_limitType);

    if (Trace.isTraceEnabled()) 
      Trace.out("Executing Resource limit command = "+cmd);

    globalExec.runExeWithOutput(nodeList, cmd, resultSet);
          
    // if refnode is not specified, no comparison is done here
    if (refNode == null || refNode.trim().length() == 0) {
      // With no reference node the outcome depends only on whether the command ran everywhere. No
      // values are compared.
      return resultSet.allSuccess();
    }
    Hashtable ht = resultSet.getResultTable();

    // At this point, the result has been retrieved from all the nodes as well
    // as the refnode. First get the refnode result and set the 'reference data'.
    // Then move to the next nodes and set the status of the node's
    // result as failed if the comparison with ref data failed.

    if (!ht.containsKey(refNode)) {
      // refNode must be one of the nodes in nodeList. Otherwise every node is marked with status
      // 2.
      Trace.out("==== ERROR: refnode data missing");
      resultSet.addResult(nodeList, 2);
      resultSet.setStatus();
      return false;
    }
    Result refResult = (Result)ht.get(refNode);
    // A reference node that could not run the command gives no reference value, so every node is
    // marked with status 2.
    if (refResult.getStatus() == 2) {
      Trace.out("==== ERROR: execution error at refnode");
      resultSet.addResult(nodeList, 2);
      resultSet.setStatus();
      return false;
    }
    long data;
    try {
    // get the refdata from refnode and set the derived constraint ref data
      data  = sConstraint.parseResourceLimitCmdOutput(((String[]) refResult.getResultInfoSet().firstElement())[0],
                                                   m_resourceType, m_limitType);
      // This overwrites the required limit stored in the constraint. Later applyConstraint and
      // report calls compare against this node's value, not the configured one.
      m_reqLimit  = data;   
    }
    catch (NoSuchElementException nse)
    {
      // A reference node that produced no output gives no reference value either, so every node
      // is marked with status 2.
      Trace.out(nse.getMessage());                     
      resultSet.addResult(nodeList, 2);
      resultSet.setStatus();
      return false;
    }
    Trace.out("==== Reference data: "+formatResourceLimitForPrint(m_reqLimit));
    Enumeration nodeEnum = ht.keys();
    while (nodeEnum.hasMoreElements()) {
      String node = (String)nodeEnum.nextElement();
      Result result = (Result)ht.get(node);


      // skip compare for refnode. This is already assumed to be success
      if (node.equals(refNode)) 
      {
        // The reference node is forced to status 1 so it never counts as a mismatch against
        // itself.
        result.setStatus(1);
        continue;
      }

      // skip the nodes with errors other than refnode.
      if (result.getStatus() == 2) continue;
          
      data = sConstraint.parseResourceLimitCmdOutput(((String[]) result.getResultInfoSet().firstElement())[0],
                                                  m_resourceType, m_limitType);

      Trace.out ("==== Refdata:"+ formatResourceLimitForPrint(m_reqLimit)
                 +"Nodedata: "+data);

      // The values must be equal exactly. For example, 65536 against 1024 is a mismatch even
      // though it is larger.
      boolean compStatus = (data == m_reqLimit);

      if (compStatus) {
        result.setStatus(1);
        Trace.out("==== Result status reset to op_successful");
      }
      else 
      {
        // Status 3 marks a mismatch, not an execution error. reportCompatibility relies on this to
        // print the available value with MISMATCHED.
        result.setStatus(3);
        Trace.out("==== Result status reset to vf_failed");
      }
    }

    // Recomputes the overall status after the per-node statuses were rewritten above.
    resultSet.setStatus();

    return !resultSet.anyFailure();
  }


  /**
   * Report the constraint application results in compact format.
   */

  public void report(ResultSet resultSet) 
  {
    ReportUtil.blankln();
    ReportUtil.println(s_msgBundle.getMessage("1012",false,
                       new String[] {mConstraintName,m_resTypeDispString} ));
      
    ReportUtil.writeColHeaders(ReportUtil.NODENAME, ReportUtil.AVAILABLE, 
                         ReportUtil.REQUIRED, ReportUtil.COMMENT);

    sResourceLimitConstraint sConstraint = new sResourceLimitConstraint();
    String tavl;
    Hashtable t = resultSet.getResultTable(); 

    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String)e.nextElement();
      Result result = (Result)t.get(node);
      long avlLimit = 0;

      String comment;
      try
      {
        // If parsing fails, avlLimit stays 0 and the node's value prints as UNKNOWN.
        avlLimit  = sConstraint.parseResourceLimitCmdOutput (((String[])result.getResultInfoSet().firstElement())[0]
					,m_resourceType, m_limitType);
        tavl = formatResourceLimitForPrint(avlLimit);
      }
      catch (NoSuchElementException nse)
      {
        Trace.out(nse.getMessage());                
        tavl = ReportUtil.UNKNOWN;
      }
      catch (NumberFormatException nfe)
      {
        Trace.out(nfe.getMessage());                
        tavl = ReportUtil.UNKNOWN;
      }

      if (result.getStatus() == 1) {
        // A node with status 1 can still show FAILED if its value is below the requirement. With a
        // required limit of 0, an unparsable value left at 0 shows PASSED.
        comment = (avlLimit >= m_reqLimit ? ReportUtil.PASSED : ReportUtil.FAILED);
      }
      else 
        comment = ReportUtil.FAILED;
      
      // The Required column shows m_reqLimit, which checkCompatibility may already have replaced
      // with the reference node's value.
      ReportUtil.writeRecord(node, tavl, formatResourceLimitForPrint(m_reqLimit), comment);
    }
    if (resultSet.getStatus() == 1)
      ReportUtil.printResult(s_msgBundle.getMessage("1002",false,
               new String[] {mConstraintName,m_resTypeDispString} ));
    else {
      ReportUtil.printResult(s_msgBundle.getMessage("1004",false,
               new String[] {mConstraintName,m_resTypeDispString} ));
      ReportUtil.printErrorNodes(resultSet);
    }
    
   
  }

  /**
   * Report the collective compatibility constraint application results in the compact format.
   */

  public void reportCompatibility(ResultSet resultSet) 
  {
    ReportUtil.sureblankln();

    ReportUtil.sureprintln(s_msgBundle.getMessage("1006",false,
                       new String[] {mConstraintName,m_resTypeDispString} ));
      
    ReportUtil.surewriteColHeaders(ReportUtil.NODENAME, mConstraintName);

    sResourceLimitConstraint sConstraint = new sResourceLimitConstraint();
    long avlLimit = 0;
    String tavl ;

    Hashtable t = resultSet.getResultTable(); 
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String)e.nextElement();
      Result result = (Result)t.get(node);

      try
      {
        avlLimit = sConstraint.parseResourceLimitCmdOutput(((String[])result.getResultInfoSet().firstElement())[0]
				,m_resourceType, m_limitType); 
        // Long.MAX_VALUE is how an unlimited setting is represented after parsing.
        if (avlLimit == Long.MAX_VALUE)
          tavl = ReportUtil.RSRC_LIMIT_UNLIMITED;
        else
          tavl = Long.toString(avlLimit);
              
      }
      catch (NoSuchElementException nse)
      {
        Trace.out(nse.getMessage());               
        tavl = ReportUtil.UNKNOWN;
      }
      catch (NumberFormatException nfe)
      {
        Trace.out(nfe.getMessage());               
        tavl = ReportUtil.UNKNOWN;
      }
      
      ReportUtil.surewriteRecord(node, tavl);
    }
    // The closing message is printed only when results from more than one node are listed.
    if (t.size() > 1)
      ReportUtil.sureprintln(s_msgBundle.getMessage("1008",false,
               new String[] {mConstraintName,m_resTypeDispString} ));
    
  }

  /**
   * Report the compatibility constraint application results against the reference node in compact format.
   */

  public void reportCompatibility(String refNode, ResultSet resultSet)
  {
    ReportUtil.sureblankln();
    ReportUtil.sureprintln(s_msgBundle.getMessage("1010",false,
                       new String[] {mConstraintName,m_resTypeDispString,refNode} ));
      
    ReportUtil.surewriteColHeaders(ReportUtil.NODENAME, ReportUtil.AVAILABLE, 
                             ReportUtil.REF_STATUS, ReportUtil.COMMENT);
    sResourceLimitConstraint sConstraint = new sResourceLimitConstraint();

    Hashtable t = resultSet.getResultTable(); 
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String)e.nextElement();

      // The reference node is left out because checkCompatibility always sets it to status 1.
      if (node.equals(refNode)) continue;

      Result result = (Result)t.get(node);

      String avl;
      String comment;
      if (result.getStatus() == 1)
      {
        // Parse errors are not caught here. A successful node is expected to carry its command
        // output in the result info.
        long  avlLimit = sConstraint.parseResourceLimitCmdOutput(((String[]) result.getResultInfoSet().firstElement())[0]
					   , m_resourceType, m_limitType);
        avl = formatResourceLimitForPrint(avlLimit);
        comment = ReportUtil.MATCHED;
      }
      else if (result.getStatus() == 3)
      {
        // the result info holds the command output, not a Long
        long  avlLimit = sConstraint.parseResourceLimitCmdOutput(((String[]) result.getResultInfoSet().firstElement())[0]
					   , m_resourceType, m_limitType);
        avl = formatResourceLimitForPrint(avlLimit);
        comment = ReportUtil.MISMATCHED;
      }
      else
      {
        // Status 2 and any other status have no usable output, so the value is unknown and the row
        // counts as a mismatch.
        avl = ReportUtil.UNKNOWN;
        comment = ReportUtil.MISMATCHED;
      }

      // The third column is the reference node's value, taken from m_reqLimit as set by
      // checkCompatibility.
      ReportUtil.surewriteRecord(node, avl, formatResourceLimitForPrint(m_reqLimit), comment);
    }
    if (resultSet.getStatus() == 1)
      ReportUtil.sureprintln(s_msgBundle.getMessage("1002",false,
               new String[] {mConstraintName,m_resTypeDispString} ));
    else 
      ReportUtil.sureprintln(s_msgBundle.getMessage("1004",false,
               new String[] {mConstraintName,m_resTypeDispString} ));
    
  }


/**
  * Returns resource limit value to display. Resource limit value returned becomes "unlimited"
  * if the actual vlaue is Long.MAX_VALUE.
  *
  * @param limit value of the limit
  *
  * @return String the formatted limit value
  */


  private String formatResourceLimitForPrint(long limit) {
    // For example, 1024 prints as "1024", while Long.MAX_VALUE prints as the unlimited string.
    if (limit == Long.MAX_VALUE) {
      return ReportUtil.RSRC_LIMIT_UNLIMITED;
    } else {
      return Long.toString(limit);
    }
  }
}
