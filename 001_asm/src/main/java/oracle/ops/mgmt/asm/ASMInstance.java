/*
 * Manages one ASM instance's cluster resource by running CRS tools through HAOperation.run. Each
 * public method except toString first calls isRunning. That call lists all resources with crs_stat
 * and throws ASMInstanceNotExistException when this resource is missing, so no other tool runs for
 * an unregistered resource. Tool failures reach callers as ASMInstanceException with the
 * HAOperationException as cause. m_oracleHome is the only field that changes after construction.
 */
package oracle.ops.mgmt.asm;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * One ASM instance on one node, kept as the cluster resource ora.&lt;node&gt;.&lt;inst&gt;.asm.
 */
public class ASMInstance
{
  private final String m_instance;
  private final String m_node;
  private final Version m_version;
  /**
   * Computed once in the constructor, so every tool call below targets the same resource, for
   * example ora.node1.+ASM1.asm.
   */
  private final String m_resName;
  private String m_oracleHome;

  public ASMInstance(String instance, String node, String oracleHome, Version version)
  {
    m_instance = instance;
    m_node = node;
    m_oracleHome = oracleHome;
    m_version = version;
    m_resName = getResourceName(instance, node, version);
  }

  /**
   * For instance +ASM1 on node1 this gives ora.node1.+ASM1.asm. The version does not enter the
   * name.
   */
  public static String getResourceName(String instance, String node, Version version)
  {
    return "ora." + node + "." + instance + ".asm";
  }

  /**
   * @param options start options; none are defined, callers pass null
   */
  public void start(ASMInstanceMode mode, Credentials creds, Object options)
    throws ASMInstanceException
  {
    // crs_start runs only when the resource is listed and its STATE does not begin with ONLINE.
    if (isRunning())
      throw new ASMInstanceRunningException(this + " is already running");
    runTool("crs_start", new String[] {m_resName});
  }

  public void stop(ASMInstanceMode mode, Credentials creds) throws ASMInstanceException
  {
    if (!isRunning())
      throw new ASMInstanceNotRunningException(this + " is not running");
    runTool("crs_stop", new String[] {m_resName});
  }

  public void enable() throws ASMInstanceException
  {
    update("ENABLED=1");
  }

  public void disable() throws ASMInstanceException
  {
    update("ENABLED=0");
  }

  public void setOracleHome(String oracleHome) throws ASMInstanceException
  {
    if (isRunning())
      throw new ASMInstanceRunningException(this + " is running; its home cannot be changed");
    Trace.out("Changing home of " + this + " from " + m_oracleHome + " to " + oracleHome);
    // ACTION_SCRIPT becomes <home>/bin/racgwrap, the form NodeApps.getOracleHome strips to recover
    // the home.
    runTool("crs_register", new String[] {m_resName, "-update", "ORACLE_HOME=" + oracleHome,
      "ACTION_SCRIPT=" + oracleHome + File.separator + "bin" + File.separator + "racgwrap"});
    // Assigned only after crs_register returns without throwing, so a failed update keeps the old
    // home.
    m_oracleHome = oracleHome;
  }

  public void setSPFile(String spfile) throws ASMInstanceException
  {
    update("SPFILE=" + spfile);
  }

  /**
   * Adds this instance's resource to, or removes it from, the REQUIRED_RESOURCES of the database
   * instance's resource ora.&lt;db&gt;.&lt;dbInstance&gt;.inst.
   */
  public void modify(ParallelServerConfig psConfig, String dbInstance, boolean add)
    throws ASMInstanceException
  {
    isRunning(); // refuses an unknown ASM resource
    // For database sales and instance sales1 this is ora.sales.sales1.inst.
    String dbRes = "ora." + psConfig.getDBName() + "." + dbInstance + ".inst";
    HAOperationResult profile = runTool("crs_stat", new String[] {"-p", dbRes});
    // Null when the profile has no REQUIRED_RESOURCES line, and an empty string for
    // "REQUIRED_RESOURCES=". Both cases leave the list empty.
    String required = profile.getAttribute("REQUIRED_RESOURCES");
    Vector resources = new Vector();
    if (required != null && required.trim().length() > 0)
      resources.addAll(Arrays.asList(required.trim().split("\\s+")));
    // Removing first keeps the name at most once. With "a b ora.node1.+ASM1.asm", add gives "a b
    // ora.node1.+ASM1.asm" again and remove gives "a b".
    resources.remove(m_resName);
    if (add)
      resources.addElement(m_resName);
    runTool("crs_register", new String[] {dbRes, "-update",
                                          "REQUIRED_RESOURCES=" + String.join(" ", resources)});
  }

  /**
   * @param force stop a running instance first instead of refusing
   */
  public void remove(boolean force) throws ASMInstanceException
  {
    if (isRunning())
    {
      if (!force)
        throw new ASMInstanceRunningException(this + " is running; stop it before removing it");
      // -f forces the stop, so unregistering below does not meet a running resource.
      runTool("crs_stop", new String[] {m_resName, "-f"});
    }
    runTool("crs_unregister", new String[] {m_resName});
  }

  public String toString()
  {
    return "ASM instance " + m_instance + " on node " + m_node;
  }

  private void update(String attribute) throws ASMInstanceException
  {
    isRunning(); // refuses an unknown ASM resource
    runTool("crs_register", new String[] {m_resName, "-update", attribute});
  }

  /**
   * @throws ASMInstanceNotExistException when the resource is not registered
   */
  private boolean isRunning() throws ASMInstanceException
  {
    // Reads the whole crs_stat listing, and the first block whose NAME matches decides.
    Vector statuses = HAResourceStatus.parseHAStatusOutput(
      runTool("crs_stat", new String[0]).getOutput());
    for (int i = 0; i < statuses.size(); i++)
    {
      HAResourceStatus status = (HAResourceStatus)statuses.elementAt(i);
      if (status.getResourceName().equals(m_resName))
        return status.isOnline();
    }
    // Reached only when no listed resource has this name.
    throw new ASMInstanceNotExistException(m_instance);
  }

  private HAOperationResult runTool(String tool, String[] args) throws ASMInstanceException
  {
    try
    {
      return HAOperation.run(m_version, tool, args);
    }
    catch (HAOperationException e)
    {
      // The wrapping constructor copies the tool's error text as this exception's message.
      throw new ASMInstanceException(e);
    }
  }
}
