/*
 * Registers a two-node cluster through crs_register, then calls each static method of the ASM
 * class in turn and prints what crs_stat shows afterwards. The calls depend on order. stop follows
 * start, and node2 is started before the unforced remove so that call is refused. The forced
 * remove comes last, and getNodes is then read again. Any exception not caught here ends main.
 */
package oracle.ops.mgmt.asm;

import java.util.Arrays;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;

/**
 * Registers a small cluster with the CRS stand-in (ORA_CRS_HOME=stubs/crs) and runs each ASM operation
 * on it: two nodes, an ASM instance on each, one database with an instance per node.
 */
public class ASMExample
{
  /**
   * Shared by every call below. Version holds no state.
   */
  static final Version VERSION = new Version();

  public static void main(String[] args) throws Exception
  {
    registerCluster();
    show("getNodes", ASM.getNodes(VERSION));
    show("getInstances(node1)", ASM.getInstances("node1", VERSION));
    System.out.println("getOracleHome(+ASM1, node1) = " + ASM.getOracleHome("+ASM1", "node1", VERSION));

    // The home is set on +ASM2 and read back from node2, the only node that instance's
    // HOSTING_MEMBERS names.
    ASM.setOracleHome("+ASM2", "/opt/asm_home2", VERSION);
    System.out.println("setOracleHome(+ASM2): home now " + ASM.getOracleHome("+ASM2", "node2", VERSION));
    ASM.setSPFile("+ASM1", "/opt/asm_home/dbs/spfile+ASM1.ora", VERSION);
    System.out.println("setSPFile(+ASM1): SPFILE=" + attribute("ora.node1.+ASM1.asm", "SPFILE"));

    ASM.start("node1");
    System.out.println("start(node1): " + state("ora.node1.+ASM1.asm"));
    // The first start left node1's instance online, so the next line prints only if this call does
    // not throw.
    ASM.start("node1");
    System.out.println("start(node1) again: running instance skipped");
    ASM.stop("node1");
    System.out.println("stop(node1): " + state("ora.node1.+ASM1.asm"));

    // REQUIRED_RESOURCES of ora.sales.sales1.inst is read after adding and again after passing
    // null, so both states are printed.
    ASM.modify("sales", "sales1", "+ASM1");
    System.out.println("modify(sales, sales1, +ASM1): REQUIRED_RESOURCES="
                       + attribute("ora.sales.sales1.inst", "REQUIRED_RESOURCES"));
    ASM.modify("sales", "sales1", null);
    System.out.println("modify(sales, sales1, null): REQUIRED_RESOURCES="
                       + attribute("ora.sales.sales1.inst", "REQUIRED_RESOURCES"));
    // The catch takes any Exception, so a failure on this unknown database is printed and main
    // continues.
    try
    {
      ASM.modify("nosuchdb", "x1", "+ASM1");
    }
    catch (Exception e)
    {
      System.out.println("modify(nosuchdb, ...): " + e.getMessage());
    }

    ASM.disable("node2");
    System.out.println("disable(node2): ENABLED=" + attribute("ora.node2.+ASM2.asm", "ENABLED"));
    ASM.enable("node2");
    System.out.println("enable(node2): ENABLED=" + attribute("ora.node2.+ASM2.asm", "ENABLED"));

    ASM.start("node2");
    try
    {
      // The catch names ASMInstanceException, which also covers its ASMInstanceRunningException
      // subclass.
      ASM.remove("node2", false);
    }
    catch (ASMInstanceException e)
    {
      System.out.println("remove(node2, false): " + e.getMessage());
    }
    ASM.remove("node2", true);
    show("remove(node2, true): getNodes", ASM.getNodes(VERSION));
  }

  static void registerCluster() throws HAOperationException
  {
    for (int n = 1; n <= 2; n++)
    {
      // For n = 1 this registers ora.node1.+ASM1.asm hosted on node1. It also registers
      // ora.sales.sales1.inst with an empty REQUIRED_RESOURCES, which ASMInstance.modify treats as
      // no entries.
      register("ora.node" + n + ".+ASM" + n + ".asm", "HOSTING_MEMBERS=node" + n,
               "ORACLE_HOME=/opt/asm_home", "ACTION_SCRIPT=/opt/asm_home/bin/racgwrap",
               "SPFILE=/opt/asm_home/dbs/spfile.ora", "ENABLED=1");
      register("ora.sales.sales" + n + ".inst", "HOSTING_MEMBERS=node" + n, "REQUIRED_RESOURCES=");
    }
    // ora.sales.db ends in .db, so Cluster.getParallelServer skips it. Its three-part name also
    // fails the ASM look-ups' four-part test.
    register("ora.sales.db");
  }

  static void register(String resName, String... attributes) throws HAOperationException
  {
    // The resource name comes first, then each attribute as its own argument, e.g. ora.sales.db
    // alone.
    String[] args = new String[attributes.length + 1];
    args[0] = resName;
    System.arraycopy(attributes, 0, args, 1, attributes.length);
    HAOperation.run(VERSION, "crs_register", args);
  }

  static String attribute(String resName, String attribute) throws HAOperationException
  {
    // Null when the profile has no such attribute line.
    return HAOperation.run(VERSION, "crs_stat", new String[] {"-p", resName}).getAttribute(attribute);
  }

  static String state(String resName) throws HAOperationException
  {
    String[] out = HAOperation.run(VERSION, "crs_stat", new String[0]).getOutput();
    // crs_stat prints NAME, TYPE, TARGET and STATE in that order, so the line three after NAME= is
    // the STATE= line.
    for (int i = 0; i < out.length; i++)
      if (out[i].equals("NAME=" + resName))
        return out[i + 3];
    // Null when no block carries this resource name.
    return null;
  }

  private static void show(String what, String[] values)
  {
    System.out.println(what + " = " + Arrays.toString(values));
  }
}
