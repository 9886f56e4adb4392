/*
 * Tests VerificationUtil's remote shell and copy checks, the inventory file lookup, the
 * distribution and variable lookups, and OUIData's main run in a child JVM. Before each test the
 * four shell and copy properties are cleared, ParamManager is rebuilt with no arguments, and a new
 * temporary directory is made. tool() fills that directory with empty files whose names and paths
 * the checks judge. The checks read their input from the two upper-case properties and report
 * their choice in the two lower-case ones, which the tests then assert.
 */
package oracle.ops.verification.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.ops.verification.framework.param.ParamManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * sVerificationUtil's helpers through VerificationUtil, and OUIData's main. The remote shell and
 * copy are configured through the system properties named like their environment variables.
 */
public class VerificationUtilTest
{
  private static final String[] PROPERTIES = {"ORACLE_SRVM_REMOTESHELL", "ORACLE_SRVM_REMOTECOPY",
                                              "oracle.srvm.remoteshell", "oracle.srvm.remotecp"};
  private File m_dir;

  @Before
  public void clean() throws IOException
  {
    // Every test in the class is skipped, not failed, when this environment variable is set.
    Assume.assumeTrue(System.getenv("ORACLE_SRVM_REMOTESHELL") == null);
    // Clearing the lower-case outputs as well means an assertion can't pass on a value left by an
    // earlier test.
    for (int i = 0; i < PROPERTIES.length; i++)
      System.clearProperty(PROPERTIES[i]);
    // Rebuilding with no arguments drops the -sshonly flag that sshonlyDefaultsShellAndCopy sets.
    ParamManager.createInstance(new String[0]);
    m_dir = Files.createTempDirectory("tools").toFile();
  }

  @After
  public void clear()
  {
    // Clearing again keeps these JVM-wide properties from reaching later test classes.
    for (int i = 0; i < PROPERTIES.length; i++)
      System.clearProperty(PROPERTIES[i]);
  }

  private String tool(String name) throws IOException
  {
    File f = new File(m_dir, name);
    f.createNewFile();
    return f.getPath();
  }

  /**
   * fail throws an AssertionError, which this catch doesn't take, so a missing refusal fails the
   * test with the expected message.
   */
  private static void assertRefused(String shell, String copy, String message)
  {
    System.setProperty("ORACLE_SRVM_REMOTESHELL", shell);
    System.setProperty("ORACLE_SRVM_REMOTECOPY", copy);
    try
    {
      VerificationUtil.getExecutionEnvironment();
      fail(message);
    }
    catch (InvalidEnvironmentException e)
    {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void executionEnvironmentTakesConfiguredShellAndCopy() throws Exception
  {
    // The file at this relative path must exist, because the check refuses a missing shell.
    String ssh = new File("../stubs/bin/ssh").getAbsolutePath();
    System.setProperty("ORACLE_SRVM_REMOTESHELL", ssh);
    System.setProperty("ORACLE_SRVM_REMOTECOPY", tool("scp"));
    VerificationUtil.getExecutionEnvironment();
    assertEquals(ssh, System.getProperty("oracle.srvm.remoteshell"));
    assertEquals(tool("scp"), System.getProperty("oracle.srvm.remotecp"));
    assertTrue(VerificationUtil.getCurrentGroup().length() > 0);
  }

  @Test
  public void executionEnvironmentChecksShellAndCopy() throws Exception
  {
    // The copy is empty in the first three calls, so the shell is judged before the copy is looked
    // at.
    assertRefused(tool("telnet"), "", "The remote shell \"" + tool("telnet") + "\" is not ssh or rsh.");
    assertRefused(m_dir + "/none/ssh", "", "The remote shell \"" + m_dir + "/none/ssh\" does not exist or is not a file.");
    // A directory named rsh is refused with the same message as a missing file.
    new File(m_dir, "sub/rsh").mkdirs();
    assertRefused(m_dir + "/sub/rsh", "", "The remote shell \"" + m_dir + "/sub/rsh\" does not exist or is not a file.");
    assertRefused(tool("ssh"), tool("cp"), "The remote copy command \"" + tool("cp") + "\" is not scp or rcp.");
    // The name rcp is accepted; only the missing file is reported.
    assertRefused(tool("ssh"), m_dir + "/rcp", "The remote copy command \"" + m_dir + "/rcp\" does not exist or is not a file.");
  }

  @Test
  public void sshonlyDefaultsShellAndCopy() throws Exception
  {
    // Under -sshonly with no shell property set, both defaults are expected, even though the copy
    // property names rcp.
    ParamManager.createInstance(new String[] {"-sshonly"});
    System.setProperty("ORACLE_SRVM_REMOTECOPY", tool("rcp"));
    VerificationUtil.getExecutionEnvironment();
    assertEquals("/usr/bin/ssh", System.getProperty("oracle.srvm.remoteshell"));
    assertEquals("/usr/bin/scp", System.getProperty("oracle.srvm.remotecp"));

    // Once the shell property is set, both configured values are kept, even rsh and rcp under
    // -sshonly.
    System.setProperty("ORACLE_SRVM_REMOTESHELL", tool("rsh"));
    VerificationUtil.getExecutionEnvironment();
    assertEquals(tool("rsh"), System.getProperty("oracle.srvm.remoteshell"));
    assertEquals(tool("rcp"), System.getProperty("oracle.srvm.remotecp"));
  }

  @Test
  public void inventoryFileLocationFromConfigFile() throws Exception
  {
    File loc = new File("/var/opt/oracle/oraInst.loc");
    // The test runs only where this fixed config file is absent, so it never overwrites a real
    // one.
    Assume.assumeFalse(loc.exists());
    try
    {
      VerificationUtil.getInventoryFileLocation();
      fail();
    }
    catch (InvalidOUIInventoryDataException e)
    {
      assertEquals("Unable to read the inventory config file \"" + loc + "\".", e.getMessage());
    }
    // The rest is skipped when the parent directory can't be created, for example without
    // permission.
    Assume.assumeTrue(loc.getParentFile().mkdirs() || loc.getParentFile().isDirectory());
    try
    {
      Files.writeString(loc.toPath(), "inst_group=dba\nINVENTORY_LOC=/u01/oraInventory\n");
      assertEquals("/u01/oraInventory/ContentsXML/inventory.xml", VerificationUtil.getInventoryFileLocation());
    }
    finally
    {
      loc.delete();
      // The directory delete only succeeds when the directory is empty, so the file is deleted
      // first.
      loc.getParentFile().delete();
    }
  }

  @Test
  public void distributionConditionsAndVariables()
  {
    assertEquals(System.getProperty("os.version"), VerificationUtil.getUniqueDistributionID());
    assertFalse(VerificationUtil.evaluateCondition("SUNCLUSTER"));
    assertFalse(VerificationUtil.evaluateCondition("NOSUCHCONDITION"));
    assertEquals(System.getProperty("java.io.tmpdir"), VerificationUtil.getVariableValue("TEMP_AREA"));
    // A SHELL of /bin/bash is expected to give BASH: the last path part, upper-cased.
    assertEquals(new File(System.getenv("SHELL")).getName().toUpperCase(), VerificationUtil.getVariableValue("SHELL"));
    assertEquals("OTHER", VerificationUtil.getVariableValue("OTHER"));
  }

  private static String ouiData(String inventory) throws Exception
  {
    // Runs OUIData's main in a separate JVM with this test's class path, and passes the inventory
    // path relative to the working directory.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                   System.getProperty("java.class.path"), OUIData.class.getName(),
                                   "src/test/resources/" + inventory).redirectErrorStream(true).start();
    // Reading all the output before waitFor means a full pipe can't block the child.
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  @Test
  public void ouiDataPrintsHomesWithAndWithoutCRS() throws Exception
  {
    String out = ouiData("inventory.xml");
    assertTrue(out, out.contains("Get CRS home. /u01/crs\nGet CRS Nodes: \n\tnode1\n\tnode2\nAll OHs: \n\t/u01/db_1\n"));
    assertFalse(out.contains("/u01/old"));
    out = ouiData("inventory-nocrs.xml");
    // After the replace, the pattern expects two homes on separate lines, each /u01/db_ followed
    // by any single character, so the test doesn't depend on their order.
    assertTrue(out, out.matches("(?s).*Get CRS home. null\nGet CRS Nodes: \nAll OHs: \n\t/u01/db_./u01/db_.\n"
                                .replace("/u01/db_./", "/u01/db_.\n\t/")));
  }
}
