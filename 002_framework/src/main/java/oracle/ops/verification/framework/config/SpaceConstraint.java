/*
 * Checks the free space of one partition or directory path across cluster nodes, either against a
 * fixed minimum (GTE) or against the value measured on a reference node (COMPARE). A constraint is
 * built either directly from qualifier, fallback action, location and size, or from a data
 * Hashtable that validate checks first; only the Hashtable path marks it valid, and both check
 * methods refuse an invalid constraint. applyConstraint and checkCompatibility both collect
 * per-node free space through GlobalExecution into a ResultSet and then rewrite per-node statuses.
 * The report methods read that same ResultSet afterwards, so each must run after its matching
 * check. checkCompatibility overwrites m_reqSpace with the reference node's figure, which the
 * compatibility report then prints.
 */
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
 * This class contains methods to validate different types of Space constraints
 * and to put the resulting constraint conditions in action. The different
 * methods validate configuration data for supported type of size check.
 * Space constraint presently supports following hints types:
 * <table summary="Space Constraint Hints">
 * <tr>
 * <td>"COMPARE"</td>
 * <td>for comparing compliance of other nodes against a reference node.</td>
 * </tr>
 * <tr>
 * <td>"GTE"</td>
 * <td>to check if remote nodes meet a greater than or equal to requierment.</td>
 * </tr>
 * </table>
 *
 * This class implements PeerCompatible interface and provides a custom
 * checkCompatibility method.
 */
public class SpaceConstraint extends Constraint implements PeerCompatible
{

    // hold the constraint name (used in reporting)
    private static String   CONSTRAINT_NAME = s_msgBundle.getMessage("1056",
                                                                     false);

    // Holds the partition/directory name whose size is to be checked
    private String          m_location      = null;

    // Holds required space
    private long            m_reqSpace      = 0;

    /**
     * Space constraint constructor with quantified IDs for comparing space
     * across nodes. This is useful when the constraint is to be used for
     * comparisons, and not against objective standards. The constraint is
     * marked invalid initially.
     *
     * @param quali String, Qualifier
     * @param fbaction String, Fallback-Action
     * @param loc String, Partition name or directory path
     * @param val long, Required Space
     */
    public SpaceConstraint(String quali, String fbaction, String loc, long val)
    {
        // The type string passed here is the same one validate demands in the Type entry of a
        // constraint Hashtable.
        super("SPACE", quali, fbaction);
        m_location = loc;
        // No unit conversion happens anywhere in this class: m_reqSpace is compared directly with
        // the gathered free-space figures, and the report methods format it with
        // ReportUtil.unitizeByte.
        m_reqSpace = val;

        // Initially mark the constraint invalid (this needs to be done after
        // super() call)
        setValid(false);
    }

    /**
     * Space constraint contructor that builds Constraint objects for size
     * Constraint with details specified in objects of type "Hashtable" as
     * referred in class.
     * @param ht java.util.Hashtable, a collection of required constraint data
     *        elements.
     */
    public SpaceConstraint(Hashtable ht) throws InvalidConstraintDataException
    {
        // invoke superclass constructor
        super("SPACE");

        // validate passed constraint data Hashtable
        validate(ht);

        // set local properties with constraint data
        m_qualifier = (String) ht.get("Qualifier");
        m_fbAction = (String) ht.get("FallbackAction");
        // validate has already ensured that KeyData is present, so m_location is set for both
        // qualifiers.
        m_location = (String) ht.get("KeyData");

        // RefData is unavailabe on COMPARE qualifier
        if (!m_qualifier.equals("COMPARE"))
        {
            // Only GTE and COMPARE get past validate, so this branch runs for GTE. The first
            // Vector element is parsed as a decimal long; for example "1048576" gives m_reqSpace
            // 1048576, and a non-numeric string makes Long.parseLong throw NumberFormatException
            // out of the constructor.
            Vector rdVec = (Vector) ht.get("RefData");

            // For GTE, extract space required
            m_reqSpace = Long.parseLong((String) rdVec.firstElement());
        }

        // Mark the data valid
        setValid(true);
    }

    /**
     * Returns a string containing the key properties of the class. Overrides
     * toString of java.lang.Object
     */
    public String toString()
    {
        // Starts with the runtime class name, so a subclass prints its own name. For qualifier GTE
        // and a size of 500, the text ends with [Qualifier: GTE, FallbackAction: …, Space reqd:
        // 500].
        StringBuffer sb = new StringBuffer(this.getClass().getName());

        sb.append("[Qualifier: " + m_qualifier);
        sb.append(", FallbackAction: " + m_fbAction);
        sb.append(", Space reqd: " + m_reqSpace + "]");

        return sb.toString();
    }

    /**
     * Checks that the required data is available in passed data set. Further,
     * the method checks if data set is complete.
     * @param ht java.util.Hashtable, a collection of required constraint data
     *        elements.
     * @throws oracle.ops.verification.framework.config.InvalidConstraintDataException
     */
    public void validate(Hashtable ht) throws InvalidConstraintDataException
    {
        /*
         * invoke super-class validate method to check validity of common
         * elements
         */
        super.validate(ht);

        // Check Type of this object
        String type = (String) ht.get("Type");

        // Rejects data built for another constraint type, so a Hashtable meant for a different
        // Constraint subclass cannot be loaded here.
        if (!type.equals("SPACE"))
            throw new InvalidConstraintDataException(
                "Constraint type does not match");

        // The qualifier decides both which keys are required and the exact entry count expected.
        String quali = (String) ht.get("Qualifier");

        // Expected Data count in IDs
        int dsetlen = 0;

        // All Qualifiers for this type requires KeyData
        if (!ht.containsKey("KeyData"))
            throw new InvalidConstraintDataException("Missing KeyData");

        // Special parameter checking required for GTE qualifier
        if (quali.equals("GTE"))
        {
            // Compare with reference
            if (!ht.containsKey("RefData"))
                throw new InvalidConstraintDataException("Missing RefData");

            // Validate constraint elements count
            dsetlen = 5;

            // The count is exact, not a minimum. A GTE set holds the five keys this class reads
            // (Type, Qualifier, FallbackAction, KeyData, RefData), so any extra key fails even
            // when all the named ones are present.
            if (ht.size() != dsetlen)
            {
                String errtxt = "Invalid data set for " + this.getClass().getName()
                                + ". EXPECTED: " + dsetlen + ", FOUND: "
                                + ht.size();
                throw new InvalidConstraintDataException(errtxt);
            }
        }
        else if (quali.equals("COMPARE"))
        {
            // Validate constraint elements count
            dsetlen = 4;

            // COMPARE expects four entries, the GTE set without RefData, so a COMPARE set that
            // also carries RefData fails here.
            if (ht.size() != dsetlen)
            {
                String errtxt = "Invalid data set for " + this.getClass().getName()
                                + ". EXPECTED: " + dsetlen + ", FOUND: "
                                + ht.size();
                throw new InvalidConstraintDataException(errtxt);
            }
        }
        else
        // Catch all other unsupported hint types
        throw new InvalidConstraintDataException("Qualifier '" + quali
                                                 + "' is not supported for "
                                                 + this.getClass().getName());
    }

    /**
     * Checks free space of the specified partition or directory on remote
     * nodes against the required space
     * @param nodeList java.lang.String[], all nodes on which the verification
     *        to be conducted.
     * @param rset oracle.ops.verification.framework.engine.ResultSet for
     *        collecting detailed results.
     * @return boolean, framework status of the execution
     */
    public boolean applyConstraint(String[] nodeList, ResultSet rset)
        throws InvalidConstraintDataException
    {
        boolean executionResult;

        // Only the Hashtable constructor marks the constraint valid. One built with the
        // four-argument constructor is rejected here unless it has been marked valid through
        // setValid.
        if (!isValid())
            throw new InvalidConstraintDataException(
                "Can not apply invalid constraint");

        GlobalExecution globalExec = new GlobalExecution();

        // The free-space figures read below come from the Result entries that getFreeSpace leaves
        // in rset. Its boolean becomes this method's return value, lowered to false later if any
        // node lacks a figure.
        executionResult = globalExec.getFreeSpace(nodeList, m_location, rset);

        Hashtable t = rset.getResultTable();
        // Hashtable key order is unspecified, so nodes are processed in no particular order.
        Enumeration e = t.keys();

        while (e.hasMoreElements())
        {
            String node = (String) e.nextElement();
            Result result = (Result) t.get(node);

            long avlSpace = 0;

            try
            {
                // static cast is okay
                Long lAvl = (Long) result.getResultInfoSet().firstElement();
                // The first element of the node's result info set is taken as its free space.
                // Later elements, such as the string added below on failure, are never read here.
                avlSpace = lAvl.longValue();
            }
            catch (NoSuchElementException nse)
            {
                // An empty info set means no figure was gathered for this node. The node is forced
                // to status 2 and skipped without any size comparison.
                Trace.out(nse.getMessage());
                // fill in error info
                result.addErrorInfo("CheckFreeSpace failed");

                // Block node status as op_error. Just to be sure.
                rset.addResult(node, 2);
                // A single node without a figure is enough to make the whole method return false,
                // even if getFreeSpace itself reported success.
                executionResult = false;

                continue;
            }
            catch (NumberFormatException nfe)
            {
                Trace.out(nfe.getMessage());
                // fill in error info
                result.addErrorInfo("CheckFreeSpace failed");

                // Block node status as op_error. Just to be sure.
                rset.addResult(node, 2);
                executionResult = false;

                continue;
            }

            // Change status only if execution of CMDs is fine
            // and check fails
            if (result.getStatus() == 1
                    && avlSpace < m_reqSpace)
            {
                // Only a node whose commands succeeded (status 1) is downgraded; a node at any
                // other status keeps it. For example, with 1000 required and 800 available the
                // node gets status 3 plus this trace and error text. With exactly 1000 available
                // it passes, because the test is strict less-than.
                result.addTraceInfo("*** Free Space check failed."
                                    + " Reqd: " + m_reqSpace + ", avail: "
                                    + avlSpace);
                // fill in error info
                result.addErrorInfo("CheckFreeSpace failed");
                // also record the available space in result info
                result.addResultInfo(Long.toString(avlSpace));
                // Status 3 marks a failed check rather than an execution error, so executionResult
                // is left unchanged for this node.
                rset.addResult(node, 3);
            }

        }

        // The return value reports whether gathering worked, not whether space was sufficient;
        // callers read pass or fail from the statuses in rset.
        return executionResult;
    }

    /**
     * Compares free space of the specified partition or directory on the
     * list of nodes provided against the reference node.
     * @param nodeList java.lang.String[], all nodes on which the verification
     *        to be conducted.
     * @param refNode java.lang.String ref node host.
     * @param resultSet oracle.ops.verification.framework.engine.ResultSet for
     *        collecting detailed results.
     * @return boolean, Execution status (not check result) of the task
     */
    public boolean checkCompatibility(String[] nodeList, String refNode,
                                      ResultSet resultSet)
        throws InvalidConstraintDataException
    {
        Trace.out("Checking compatibility");

        boolean cmdStatus;

        if (!isValid())
            throw new InvalidConstraintDataException(
                "Invalid constraint. Compatibility check can not proceed");

        GlobalExecution globalExec = new GlobalExecution();
        // Free space is gathered for every node in nodeList, including the reference node, in a
        // single call.
        cmdStatus = globalExec.getFreeSpace(nodeList, m_location, resultSet);

        // With no reference node the gathered figures are left untouched and only the execution
        // status is returned; reportCompatibility(ResultSet) is the report that lists such raw
        // figures.
        if (refNode == null || refNode.trim().length() == 0)
            return cmdStatus;

        Hashtable ht = resultSet.getResultTable();
        // refnode data does not exist: mark all nodes op_error
        if (!ht.containsKey(refNode))
        {
            // Without a reference entry nothing can be compared, so every requested node is set to
            // status 2 and the set's overall status is recomputed.
            Trace.out("==== ERROR: refnode data missing");
            resultSet.addResult(nodeList, 2);
            resultSet.setStatus();
            return false;
        }

        // Retrieve refnode result
        Result refResult = (Result) ht.get(refNode);

        // A reference node whose own gathering failed cannot serve as a baseline, so it is handled
        // the same way as missing reference data.
        if (refResult.getStatus() == 2)
        {
            Trace.out("==== ERROR: execution error at refnode");
            // mark all nodes op_error
            resultSet.addResult(nodeList, 2);
            resultSet.setStatus();
            return false;
        }

        // Extract ref data
        try
        {
            // static cast is okay
            Long lAvl = (Long) refResult.getResultInfoSet().firstElement();
            // The reference node's free space replaces m_reqSpace, so after this call the
            // configured value is gone and the report methods show the reference figure instead.
            m_reqSpace = lAvl.longValue();
        }
        catch (NoSuchElementException nse)
        {
            // A reference info set without a figure gives no baseline, so it is handled the same
            // way as an execution error at the reference node.
            Trace.out(nse.getMessage());
            resultSet.addResult(nodeList, 2);
            resultSet.setStatus();
            return false;
        }

        Trace.out("==== Reference data: " + m_reqSpace);

        // Compare results of all nodes with refnode
        Enumeration enumeration = ht.keys();

        while (enumeration.hasMoreElements())
        {
            String node = (String) enumeration.nextElement();
            Result result = (Result) ht.get(node);

            // ref node data check for completeness is already done
            if (node.equals(refNode))
            {
                // The reference node is always reported compatible with itself; its status was
                // already checked above to be other than 2.
                result.setStatus(1); // to mark compatible
                continue;
            }
            // if result for a node has already failed
            // carry the status forward; that's our default
            if (result.getStatus() == 2)
                continue;

            // now do compatibility check
            long data;
            try
            {
                // Same first-element convention as in applyConstraint.
                data = ((Long) result.getResultInfoSet().firstElement()).longValue();
            }
            catch (NoSuchElementException nse)
            {
                Trace.out(nse.getMessage());
                // A node with an empty info set has no figure to compare, so it is marked as an
                // execution error, as applyConstraint does, instead of being marked mismatched.
                result.setStatus(2);
                cmdStatus = false;
                continue;
            }

            Trace.out("==== Refdata:" + m_reqSpace + "Nodedata: " + data);

            // Compatibility means exactly equal free space, with no tolerance. A reference of 5000
            // and a node value of 4999 gives status 3, and a node with more space than the
            // reference also gets status 3.
            boolean compStatus = data == m_reqSpace;

            if (compStatus)
            {
                result.setStatus(1);
                Trace.out("==== Result status reset to op_successful");
            }
            else
            {
                result.setStatus(3);
                Trace.out("==== Result status reset to vf_failed");
            }
        }

        // update result status
        resultSet.setStatus();

        // As in applyConstraint, the return value is the gathering status; mismatches show only in
        // the per-node statuses and the recomputed set status.
        return cmdStatus;
    }

    /**
     * Prints report on console for a single node environment.
     * @param resultSet oracle.ops.verification.framework.engine.ResultSet
     *        containing space constraint result.
     */
    public void report(ResultSet resultSet)
    {
        // Meant to follow applyConstraint. Each row is judged against m_reqSpace again rather than
        // relying on the stored status alone.
        ReportUtil.blankln();
        ReportUtil.println(s_msgBundle.getMessage("1011", false,
                                                  new String[]
                                                  {
                                                   CONSTRAINT_NAME,
                                                   m_location
                                                  }));
        // Spit out headers
        ReportUtil.writeColHeaders(ReportUtil.NODENAME, ReportUtil.AVAILABLE,
                                   ReportUtil.REQUIRED, ReportUtil.COMMENT);

        Hashtable t = resultSet.getResultTable();
        Enumeration e = t.keys();

        while (e.hasMoreElements())
        {
            String node = (String) e.nextElement();
            Result result = (Result) t.get(node);
            long avlSpace = 0;
            String tavl;
            try
            {
                // static cast is okay
                Long lAvl = (Long) result.getResultInfoSet().firstElement();
                avlSpace = lAvl.longValue();
                // unitizeByte receives the raw number as a string. When no figure exists, the
                // column shows UNKNOWN and avlSpace stays 0.
                tavl = ReportUtil.unitizeByte(Long.toString(avlSpace));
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
            String comment;

            // PASSED needs both status 1 and enough space. With no figure avlSpace is 0, so a
            // status-1 node without data passes only if m_reqSpace is 0 or less.
            if (result.getStatus() == 1)
                comment = (avlSpace >= m_reqSpace) ? ReportUtil.PASSED
                                                  : ReportUtil.FAILED;
            else
                comment = ReportUtil.FAILED;

            // The required column shows the same value, m_reqSpace, on every row.
            String reqd = Long.toString(m_reqSpace);

            ReportUtil.writeRecord(node, tavl, ReportUtil.unitizeByte(reqd),
                                   comment);
        }

        // The summary line follows the set's overall status, not the per-row comments; on failure
        // the affected nodes are then listed by printErrorNodes.
        if (resultSet.getStatus() == 1)
            ReportUtil.printResult(s_msgBundle.getMessage("1001", false,
                                                          new String[]
                                                          {
                                                           CONSTRAINT_NAME
                                                          }));
        else
        {
            ReportUtil.printResult(s_msgBundle.getMessage("1003", false,
                                                          new String[]
                                                          {
                                                           CONSTRAINT_NAME
                                                          }));
            ReportUtil.printErrorNodes(resultSet);
        }

    }

    /**
     * Prints report on console on a compatibility check without a reference
     * node, listing the available space of each node.
     * @param resultSet oracle.ops.verification.framework.engine.ResultSet
     *        containing space constraint result.
     */
    public void reportCompatibility(ResultSet resultSet)
    {

        // Uses the sure- variants of ReportUtil throughout, unlike report.
        ReportUtil.sureblankln();
        ReportUtil.sureprintln(s_msgBundle.getMessage("1005", false,
                                                      new String[]
                                                      {
                                                       CONSTRAINT_NAME
                                                      }));
        // Spit out headers
        ReportUtil.surewriteColHeaders(ReportUtil.NODENAME, CONSTRAINT_NAME);

        Hashtable t = resultSet.getResultTable();
        // avlSpace is declared outside the loop but only ever formats the current row.
        long avlSpace = 0;
        Enumeration e = t.keys();

        while (e.hasMoreElements())
        {
            String node = (String) e.nextElement();
            Result result = (Result) t.get(node);
            String tavl;
            try
            {
                // static cast is okay
                Long lAvl = (Long) result.getResultInfoSet().firstElement();
                avlSpace = lAvl.longValue();
                tavl = ReportUtil.unitizeByte(Long.toString(avlSpace));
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

            // Only the node name and its formatted free space are written; no pass or fail
            // judgement is made here.
            ReportUtil.surewriteRecord(node, tavl);
        }

        // The closing message appears only when more than one node is listed.
        if (t.size() > 1)
            ReportUtil.sureprintln(s_msgBundle.getMessage("1007", false,
                                                          new String[]
                                                          {
                                                           CONSTRAINT_NAME
                                                          }));

    }

    /**
     * Prints report on console on a compatibility check. In case of
     * compatibility check, detailed results are easily available in result data
     * from each node.
     * @param refNode java.lang.String ref node host.
     * @param resultSet oracle.ops.verification.framework.engine.ResultSet
     *        containing space constraint result.
     */
    public void reportCompatibility(String refNode, ResultSet resultSet)
    {
        ReportUtil.sureblankln();
        ReportUtil.sureprintln(s_msgBundle.getMessage("1009", false,
                                                      new String[]
                                                      {
                                                       CONSTRAINT_NAME,
                                                       refNode
                                                      }));
        // Spit out headers
        ReportUtil.surewriteColHeaders(ReportUtil.NODENAME,
                                       ReportUtil.AVAILABLE,
                                       ReportUtil.REF_STATUS,
                                       ReportUtil.COMMENT);

        Hashtable t = resultSet.getResultTable();
        String avl;
        String comment;
        // After checkCompatibility, m_reqSpace holds the reference node's free space, so this
        // column shows the reference figure on every row.
        String reqd = Long.toString(m_reqSpace);

        Enumeration e = t.keys();

        while (e.hasMoreElements())
        {
            String node = (String) e.nextElement();

            // print everything but not node-ref entry
            if (node.equals(refNode))
                continue;

            Result result = (Result) t.get(node);

            // The status set by checkCompatibility picks the comment: 1 gives matched, 3 gives
            // mismatched, and any other status, such as 2, shows an unknown size and also counts
            // as mismatched.
            if (result.getStatus() == 1)
            {
                avl = ((Long) result.getResultInfoSet().firstElement()).toString();
                comment = ReportUtil.MATCHED;
            }
            else if (result.getStatus() == 3)
            {
                avl = ((Long) result.getResultInfoSet().firstElement()).toString();
                comment = ReportUtil.MISMATCHED;
            }
            else
            {
                avl = ReportUtil.UNKNOWN;
                comment = ReportUtil.MISMATCHED;
            }

            // Both columns go through unitizeByte, including the UNKNOWN text in the error case.
            ReportUtil.surewriteRecord(node, ReportUtil.unitizeByte(avl),
                                       ReportUtil.unitizeByte(reqd), comment);
        }

        // Unlike report, no list of error nodes follows a failing summary.
        if (resultSet.getStatus() == 1)
            ReportUtil.sureprintln(s_msgBundle.getMessage("1001", false,
                                                          new String[]
                                                          {
                                                           CONSTRAINT_NAME
                                                          }));
        else
            ReportUtil.sureprintln(s_msgBundle.getMessage("1003", false,
                                                          new String[]
                                                          {
                                                           CONSTRAINT_NAME
                                                          }));

    }
}
