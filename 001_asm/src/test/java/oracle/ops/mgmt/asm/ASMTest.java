/*
 * Exercises the static ASM operations against a cluster registry kept as files in the directory
 * named by CRS_STANDIN_DIR. Before each test that directory is emptied and
 * ASMExample.registerCluster() registers the cluster again, so no test sees another's
 * registrations, attributes or started instances. Tests act through ASM, add resources with
 * register where a case needs one, and read the outcome back through ASMExample's attribute and
 * state helpers.
 */
package oracle.ops.mgmt.asm;

import static oracle.ops.mgmt.asm.ASMExample.VERSION;
import static oracle.ops.mgmt.asm.ASMExample.attribute;
import static oracle.ops.mgmt.asm.ASMExample.register;
import static oracle.ops.mgmt.asm.ASMExample.state;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import oracle.ops.mgmt.database.InstanceException;

import org.junit.Before;
import org.junit.Test;

/**
 * The ASM operations against the CRS stand-in; the build points ORA_CRS_HOME and CRS_STANDIN_DIR at it.
 */
public class ASMTest
{
  /**
   * Resource name of +ASM1 on node1, in the ora.<node>.<instance>.asm form the other ASM resource
   * names here follow.
   */
  private static final String ASM1 = "ora.node1.+ASM1.asm";

  @Before
  public void freshCluster() throws Exception
  {
    File[] files = new File(System.getenv("CRS_STANDIN_DIR")).listFiles();
    // listFiles returns null when the directory is missing or cannot be listed, so the loop tests
    // for null rather than failing before any test runs.
    for (int i = 0; files != null && i < files.length; i++)
      files[i].delete();
    ASMExample.registerCluster();
  }

  @Test
  public void listsNodesAndInstances() throws Exception
  {
    assertArrayEquals(new String[] {"node1", "node2"}, ASM.getNodes(VERSION));
    assertArrayEquals(new String[] {"+ASM1"}, ASM.getInstances("node1", VERSION));
    // A node with no instances yields an empty array, not an exception.
    assertEquals(0, ASM.getInstances("node9", VERSION).length);
  }

  @Test
  public void oracleHomeFallsBackToActionScript() throws Exception
  {
    assertEquals("/opt/asm_home", ASM.getOracleHome("+ASM1", "node1", VERSION));
    // This resource has no ORACLE_HOME, only an ACTION_SCRIPT, so the expected home /opt/h3 is the
    // script path less its trailing /bin/racgwrap.
    register("ora.node3.+ASM3.asm", "HOSTING_MEMBERS=node3", "ACTION_SCRIPT=/opt/h3/bin/racgwrap");
    assertEquals("/opt/h3", ASM.getOracleHome("+ASM3", "node3", VERSION));
    try
    {
      ASM.getOracleHome("+ASM9", "node9", VERSION);
      fail();
    }
    catch (ASMConfigurationException e)
    {
      // The message for an unregistered instance is exactly two lines when split on ASM.s_newline,
      // and it names the resource that was looked for.
      assertEquals(2, e.getMessage().split(ASM.s_newline).length);
      assertTrue(e.getMessage().contains("ora.node9.+ASM9.asm"));
    }
  }

  @Test
  public void setOracleHomeIsRefusedWhileRunning() throws Exception
  {
    ASM.setOracleHome("+ASM1", "/opt/new", VERSION);
    assertEquals("/opt/new", ASM.getOracleHome("+ASM1", "node1", VERSION));
    // Setting the home also rewrites ACTION_SCRIPT to <home>/bin/racgwrap.
    assertEquals("/opt/new/bin/racgwrap", attribute(ASM1, "ACTION_SCRIPT"));
    ASM.start("node1");
    try
    {
      ASM.setOracleHome("+ASM1", "/opt/other", VERSION);
      fail();
    }
    catch (ASMInstanceRunningException e)
    {
      // Once +ASM1 runs, the change is refused and ORACLE_HOME keeps its earlier value.
      assertEquals("/opt/new", attribute(ASM1, "ORACLE_HOME"));
    }
  }

  @Test
  public void setSPFileOfUnknownInstanceFails() throws Exception
  {
    ASM.setSPFile("+ASM1", "/opt/sp.ora", VERSION);
    assertEquals("/opt/sp.ora", attribute(ASM1, "SPFILE"));
    try
    {
      ASM.setSPFile("+ASM9", "/opt/sp.ora", VERSION);
      fail();
    }
    catch (ASMInstanceNotExistException e)
    {
      // The unknown instance surfaces as ASMInstanceNotExistException whose cause is an
      // ASMConfigurationException.
      assertTrue(e.getCause() instanceof ASMConfigurationException);
    }
  }

  @Test
  public void startAndStopSkipInstancesAlreadyInThatState() throws Exception
  {
    ASM.start("node1");
    // A second start on a running node must not fail; only node1's instance comes online, and
    // node2's stays offline.
    ASM.start("node1");
    assertEquals("STATE=ONLINE on node1", state(ASM1));
    assertEquals("STATE=OFFLINE", state("ora.node2.+ASM2.asm"));
    ASM.stop("node1");
    ASM.stop("node1");
    assertEquals("STATE=OFFLINE", state(ASM1));
  }

  @Test
  public void startFailuresAreAggregated() throws Exception
  {
    // Two instances with only HOSTING_MEMBERS, which the test expects to fail to start.
    register("ora.node1.+ASM5.asm", "HOSTING_MEMBERS=node1");
    register("ora.node1.+ASM6.asm", "HOSTING_MEMBERS=node1");
    try
    {
      ASM.start("node1");
      fail();
    }
    catch (ASMInstanceException e)
    {
      // Both failures come in one PRKS-1010 message naming the instances, and +ASM1 on the same
      // node is still started.
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKS-1010 : Failed to start ASM instances [+ASM5, +ASM6] on node node1"));
    }
    assertEquals("STATE=ONLINE on node1", state(ASM1));
  }

  @Test
  public void modifyAddsAndRemovesTheDependency() throws Exception
  {
    ASM.modify("sales", "sales1", "+ASM1");
    // modify links the database instance resource to the ASM resource through REQUIRED_RESOURCES;
    // passing null as the ASM instance empties it.
    assertEquals(ASM1, attribute("ora.sales.sales1.inst", "REQUIRED_RESOURCES"));
    ASM.modify("sales", "sales1", null);
    assertEquals("", attribute("ora.sales.sales1.inst", "REQUIRED_RESOURCES"));
    try
    {
      ASM.modify("nosuchdb", "x1", "+ASM1");
      fail();
    }
    catch (InstanceException e)
    {
      assertTrue(e.getMessage().startsWith("PRKP-1000 : "));
    }
  }

  @Test
  public void disableAndEnable() throws Exception
  {
    ASM.disable("node2");
    assertEquals("0", attribute("ora.node2.+ASM2.asm", "ENABLED"));
    ASM.enable("node2");
    assertEquals("1", attribute("ora.node2.+ASM2.asm", "ENABLED"));
  }

  @Test
  public void removeOfRunningInstanceNeedsForce() throws Exception
  {
    ASM.start("node1");
    try
    {
      // Without force, removing a node with a running instance fails with PRKS-1033 caused by
      // ASMInstanceRunningException; with force it succeeds and node1 leaves the node list.
      ASM.remove("node1", false);
      fail();
    }
    catch (ASMInstanceException e)
    {
      assertTrue(e.getMessage().startsWith("PRKS-1033 : "));
      assertTrue(e.getCause() instanceof ASMInstanceRunningException);
    }
    ASM.remove("node1", true);
    assertArrayEquals(new String[] {"node2"}, ASM.getNodes(VERSION));
  }

  @Test
  public void forcedRemoveScansStatusWhenNothingIsConfigured() throws Exception
  {
    // Registered with ORACLE_HOME but no HOSTING_MEMBERS, this resource is not returned by
    // getInstances for node3, yet a forced remove still deletes it.
    register("ora.node3.+ASM3.asm", "ORACLE_HOME=/opt/h3");
    assertEquals(0, ASM.getInstances("node3", VERSION).length);
    ASM.remove("node3", true);
    assertEquals(null, state("ora.node3.+ASM3.asm"));
  }
}
