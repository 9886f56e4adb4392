/*
 * Tests ResourceLimitConstraint and SpaceConstraint end to end through GlobalExecution, choosing
 * the remote shell with the oracle.srvm.remoteshell property. A script written once per class
 * answers as that shell; before each test the property points at it, ParamManager gets -verbose so
 * reports print, and standard output is captured into m_out for regular-expression checks, all
 * undone afterwards. Asserted statuses are those of Result: 1 success, 2 execution error, 3 check
 * failed.
 */
package oracle.ops.verification.framework.config;

import static oracle.ops.verification.framework.FrameworkExample.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;

import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.param.ParamManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The constraints through GlobalExecution. Most tests use a remote shell of their own that
 * answers for node "name-VALUE" with VALUE (as the limit, or as the free kilobytes in df's
 * output) and fails for node "bad".
 */
public class ConstraintTest
{
  private static final String FD = ResourceLimitConstraint.RESOURCE_TYPE_MAX_FILE_DESC;
  private static final String HARD = ResourceLimitConstraint.RESOURCE_LIMIT_TYPE_HARD;
  private static String s_fakeShell;
  private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
  /**
   * Kept per instance so restore can put back the stream replaced in verboseCapture.
   */
  private final PrintStream m_stdout = System.out;

  @BeforeClass
  public static void writeFakeShell() throws Exception
  {
    File shell = new File(Files.createTempDirectory("fake").toFile(), "ssh");
    // The script gets the node as $1 and the command as $2. Node bad writes to stderr and exits
    // 255, which GlobalExecution records as status 2. Otherwise v is the node name after its first
    // dash, so b-512 gives 512; a df command prints a POSIX header and a line whose fourth field
    // is v, read as kilobytes, and any other command prints v as the limit.
    Files.writeString(shell.toPath(), "#!/bin/sh\n"
      + "[ \"$1\" = bad ] && { echo \"cannot reach $1\" >&2; exit 255; }\n"
      + "v=${1#*-}\n"
      + "case $2 in df*) echo 'Filesystem 1024-blocks Used Available Capacity Mounted on';"
      + " echo \"/dev/x 100 10 $v 10% /\";; *) echo \"$v\";; esac\n");
    shell.setExecutable(true);
    s_fakeShell = shell.getPath();
  }

  @Before
  public void verboseCapture()
  {
    System.setProperty("oracle.srvm.remoteshell", s_fakeShell);
    ParamManager.createInstance(new String[] {"-verbose"});
    System.setOut(new PrintStream(m_out, true));
  }

  @After
  public void restore()
  {
    System.setOut(m_stdout);
    System.clearProperty("oracle.srvm.remoteshell");
  }

  private static int status(ResultSet rset, String node)
  {
    return ((Result)rset.getResultTable().get(node)).getStatus();
  }

  @Test
  public void resourceLimitOnThisMachineThroughStandIn() throws Exception
  {
    // The relative path resolves against the working directory, so this test expects to run from
    // the module directory.
    System.setProperty("oracle.srvm.remoteshell", new File("../stubs/bin/ssh").getAbsolutePath());
    ResourceLimitConstraint c = new ResourceLimitConstraint(HARD, data("HARD_LIMIT", "GTE", FD, "1"));
    ResultSet rset = new ResultSet();
    assertTrue(c.applyConstraint(new String[] {"node1", "node2"}, rset));
    c.report(rset);
    // The character class accepts digits or letters of unlimited, so either a number or the word
    // matches.
    assertTrue(m_out.toString(), m_out.toString().matches("(?s).*node1 +[0-9unlimited]+ +1 +passed.*"));
  }

  @Test
  public void resourceLimitUnderTheLimitFailsAndIsListed() throws Exception
  {
    ResourceLimitConstraint c = new ResourceLimitConstraint(HARD, data("HARD_LIMIT", "GTE", FD, "1000"));
    ResultSet rset = new ResultSet();
    // Against 1000 with GTE, 1024 passes, 512 fails with status 3, unlimited parses to
    // Long.MAX_VALUE and passes, and bad is an execution error; any node not passing makes
    // applyConstraint return false.
    assertFalse(c.applyConstraint(new String[] {"a-1024", "b-512", "c-unlimited", "bad"}, rset));
    assertEquals(1, status(rset, "a-1024"));
    assertEquals(3, status(rset, "b-512"));
    assertEquals(1, status(rset, "c-unlimited"));
    assertEquals(2, status(rset, "bad"));
    c.report(rset);
    String out = m_out.toString();
    assertTrue(out, out.matches("(?s).*b-512 +512 +1000 +failed.*"));
    assertTrue(out, out.matches("(?s).*c-unlimited +unlimited +1000 +passed.*"));
    // A node whose limit could not be read is shown as unknown and failed.
    assertTrue(out, out.matches("(?s).*bad +unknown +1000 +failed.*"));
    // The closing lines come from printErrorNodes, which lists every node whose status is not 1.
    assertTrue(out, out.matches("(?s).*check failed for .*Check failed on nodes:\n\t.*b-512.*"));
  }

  @Test
  public void resourceLimitCompareRewritesStatuses() throws Exception
  {
    ResourceLimitConstraint c = new ResourceLimitConstraint(HARD, data("HARD_LIMIT", "COMPARE", FD, null));
    ResultSet rset = new ResultSet();
    // With a-1024 as reference, the equal 1024 gives 1, 2048 gives 3 and bad gives 2.
    assertFalse(c.checkCompatibility(new String[] {"a-1024", "b-1024", "c-2048", "bad"}, "a-1024", rset));
    assertEquals(1, status(rset, "b-1024"));
    assertEquals(3, status(rset, "c-2048"));
    assertEquals(2, status(rset, "bad"));
    c.reportCompatibility("a-1024", rset);
    String out = m_out.toString();
    // Two alternatives because rows follow Hashtable enumeration order, not the node list.
    assertTrue(out, out.matches("(?s).*c-2048 +2048 +1024 +mismatched.*bad +unknown +1024 +mismatched.*"
                                + "|(?s).*bad +unknown +1024 +mismatched.*c-2048 +2048 +1024 +mismatched.*"));
    // The reference node gets no row of its own: its name followed by column padding never
    // appears.
    assertFalse(out.contains("a-1024  "));

    rset = new ResultSet();
    assertTrue(c.checkCompatibility(new String[] {"a-1024", "c-unlimited"}, null, rset));
    c.reportCompatibility(rset);
    // Without a reference, differing values still return true, and rows carry only node and value.
    assertTrue(m_out.toString().matches("(?s).*c-unlimited +unlimited\n.*of the nodes listed above.*"));
  }

  @Test
  public void unusableReferenceNodeMarksEveryNodeAsError() throws Exception
  {
    ResourceLimitConstraint c = new ResourceLimitConstraint(HARD, data("HARD_LIMIT", "COMPARE", FD, null));
    String[] nodes = {"a-1", "bad"};
    ResultSet rset = new ResultSet();
    // When the reference value cannot be read, every node becomes an execution error, even a-1
    // whose own value is readable; a reference absent from the node list has the same effect for
    // space.
    assertFalse(c.checkCompatibility(nodes, "bad", rset));
    assertEquals(2, status(rset, "a-1"));
    SpaceConstraint s = new SpaceConstraint(data("SPACE", "COMPARE", "/tmp", null));
    rset = new ResultSet();
    assertFalse(s.checkCompatibility(nodes, "elsewhere", rset));
    assertEquals(2, status(rset, "a-1"));
    assertEquals(2, rset.getStatus());
  }

  @Test
  public void spaceOnThisMachineThroughStandIn() throws Exception
  {
    System.setProperty("oracle.srvm.remoteshell", new File("../stubs/bin/ssh").getAbsolutePath());
    SpaceConstraint c = new SpaceConstraint(data("SPACE", "GTE", "/tmp", "1024"));
    ResultSet rset = new ResultSet();
    assertTrue(c.applyConstraint(new String[] {"node1", "node2"}, rset));
    c.report(rset);
    // RefData 1024 bytes is printed through unitizeByte as 1.00KB.
    assertTrue(m_out.toString(), m_out.toString().matches("(?s).*node1 +[0-9.]+[KMGTP]B +1.00KB +passed.*"));
  }

  @Test
  public void spaceUnderTheRequirementFails() throws Exception
  {
    SpaceConstraint c = new SpaceConstraint(data("SPACE", "GTE", "/tmp", "200000"));
    ResultSet rset = new ResultSet();
    // 200000 bytes is 195.31KB. a-100 has 100 KB, 102400 bytes, so it fails with 3; b-1000 has
    // 1024000 bytes and passes; none in df's fourth field cannot be parsed, so getFreeSpace marks
    // c-none as 2.
    assertFalse(c.applyConstraint(new String[] {"a-100", "b-1000", "c-none", "bad"}, rset));
    assertEquals(3, status(rset, "a-100"));
    assertEquals(1, status(rset, "b-1000"));
    assertEquals(2, status(rset, "c-none"));
    c.report(rset);
    String out = m_out.toString();
    assertTrue(out, out.matches("(?s).*a-100 +100.00KB +195.31KB +failed.*"));
    assertTrue(out, out.matches("(?s).*c-none +unknown +195.31KB +failed.*"));
  }

  @Test
  public void spaceCompareReports() throws Exception
  {
    SpaceConstraint c = new SpaceConstraint(data("SPACE", "COMPARE", "/tmp", null));
    ResultSet rset = new ResultSet();
    // c-200 mismatches the reference with status 3, yet this compare returns true.
    assertTrue(c.checkCompatibility(new String[] {"a-100", "b-100", "c-200"}, "a-100", rset));
    assertEquals(1, status(rset, "b-100"));
    assertEquals(3, status(rset, "c-200"));
    c.reportCompatibility("a-100", rset);
    assertTrue(m_out.toString().matches("(?s).*c-200 +200.00KB +100.00KB +mismatched.*check failed.*"));
    rset = new ResultSet();
    // An empty reference name, reported through the overload without a reference, prints value
    // rows with no required column.
    c.checkCompatibility(new String[] {"a-100", "c-200"}, "", rset);
    c.reportCompatibility(rset);
    assertTrue(m_out.toString().matches("(?s).*c-200 +200.00KB\n.*"));
    rset = new ResultSet();
    // A node already in the set but not in the node list is also marked as an error, making the
    // call return false, and is reported as unknown.
    rset.addResult("z", 1);
    assertFalse(c.checkCompatibility(new String[] {"a-100", "b-100"}, "a-100", rset));
    assertEquals(2, status(rset, "z"));
    c.reportCompatibility("a-100", rset);
    assertTrue(m_out.toString().matches("(?s).*z +unknown +100.00KB +mismatched.*"));
  }

  @Test
  public void validateChecksKeysAndQualifiers() throws Exception
  {
    Hashtable extra = data("SPACE", "GTE", "/tmp", "1");
    extra.put("Other", "x");
    Hashtable[] bad = {extra, data("SPACE", "COMPARE", "/tmp", "1"), data("SPACE", "LTE", "/tmp", null),
                       data("HARD_LIMIT", "GTE", "/tmp", "1"), data("SPACE", "GTE", "/tmp", null)};
    // Each set pairs with the message at the same index: an extra key gives six keys where five
    // are expected, RefData on COMPARE gives five where four are, LTE is not accepted, HARD_LIMIT
    // is the wrong type, and a missing FallbackAction is caught by Constraint.validate.
    bad[4].remove("FallbackAction");
    String[] messages = {"EXPECTED: 5, FOUND: 6", "EXPECTED: 4, FOUND: 5", "Qualifier 'LTE' is not supported",
                         "Constraint type does not match", "Missing FallbackAction"};
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        new SpaceConstraint(bad[i]);
        fail(messages[i]);
      }
      catch (InvalidConstraintDataException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains(messages[i]));
      }
    }
    try
    {
      // A constraint built from separate values rather than a data set is refused only when
      // applied.
      new ResourceLimitConstraint("GTE", "IGNORE", FD, HARD, 1).applyConstraint(new String[] {"a-1"}, new ResultSet());
      fail();
    }
    catch (InvalidConstraintDataException e)
    {
      assertEquals("Can not apply invalid constraint", e.getMessage());
    }
  }
}
