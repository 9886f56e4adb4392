package oracle.ops.mgmt.asm;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

import oracle.ops.mgmt.asm.operation.ASMConfigurationResult;
import oracle.ops.mgmt.asm.operation.GetASMInstanceListOperation;
import oracle.ops.mgmt.asm.operation.GetASMInstanceNodeListOperation;
import oracle.ops.mgmt.asm.operation.GetASMInstanceOraHomeOperation;
import oracle.ops.mgmt.asm.operation.GetASMNodeListOperation;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;
import oracle.ops.mgmt.operation.ha.HAStatusOperation;
import oracle.ops.mgmt.trace.Trace;

/** ASM contains management commands for ASM installed on the specified
  * node.
  */
public class ASM
{
  /**
   * Platform line separator used to join several error messages into one.
   */
  final static String s_newline = System.getProperty("line.separator");

  /** ASM is non instantiable
    */
  private ASM()
  {
  }

  /** Retrieve the nodes on which ASM is configured
    * @param version ASM API version instance
    * @return An array naming the ASM nodes
    * @throws ASMConfigurationException 
    */
  public static String[] getNodes(Version version) throws
    ASMConfigurationException
  {
    GetASMNodeListOperation getNodeListOp = new 
      GetASMNodeListOperation(version);

    LocalCommand localCommand = new LocalCommand(getNodeListOp);
    localCommand.execute();
    ASMConfigurationResult result = 
      (ASMConfigurationResult)localCommand.getOperationResult();

    // A zero status means the lookup succeeded and the result holds the node names. Any other
    // status rethrows the operation's own exception, which is taken to be an
    // ASMConfigurationException.
    if(result.getStatus() == 0)
      return (String[])result.getResult();

    else
      throw(ASMConfigurationException)result.getException();
  }

  /** Retrieve the ASM instances that run on a given node 
    * @param node node on which to retrieve the list of ASM instances
    * @param version ASM API version instance
    * @return An array naming the ASM instances running on
    * the specified node
    * @throws ASMConfigurationException 
    */
  public static String[] getInstances(String node, Version version) throws
    ASMConfigurationException
  {
    GetASMInstanceListOperation getInstListOp = new GetASMInstanceListOperation(
        node, version);

    LocalCommand localCommand = new LocalCommand(getInstListOp);
    localCommand.execute();
    ASMConfigurationResult result = 
      (ASMConfigurationResult)localCommand.getOperationResult();

    if(result.getStatus() == 0)
      return (String[])result.getResult();

    else
      throw(ASMConfigurationException)result.getException();
  }

  /** Retrieve the ORACLE_HOME of a specified ASM instance
    * @param instance instance running on specified node
    * @param node node on which to retrieve the ORACLE_HOME for the
    * specified ASM instance
    * @param version ASM API version instance
    * @return Oracle home of the specified ASM instance running on
    * specified node
    * @throws ASMInstanceNotExistException
    * @throws ASMConfigurationException 
    */
  public static String getOracleHome(String instance, String node, Version
      version)
    throws ASMInstanceNotExistException, ASMConfigurationException
  {
    GetASMInstanceOraHomeOperation getOraHomeOp = new
      GetASMInstanceOraHomeOperation(instance, node, version);

    LocalCommand localCommand = new LocalCommand(getOraHomeOp);
    localCommand.execute();
    ASMConfigurationResult result = 
      (ASMConfigurationResult)localCommand.getOperationResult();

    if(result.getStatus() == 0)
      return (String)result.getResult();
    else
    {
      // The lookup's failure is kept so that it can be rethrown if the fallback also fails. The
      // fallback's message is appended after a line separator, so the caller sees both reasons.
      ASMConfigurationException exp = (ASMConfigurationException)
        result.getException();
      // fall back to the oracle home of the ASM resource; if that fails too,
      // throw the original failure with both messages
      String resName = ASMInstance.getResourceName(instance, node, version);
      try {
        // Fallback: read the oracle home from the ASM instance's cluster resource. This is why a
        // caller can get a home even when the first lookup failed.
        return new NodeApps(null, version).getOracleHome(resName);
      } catch (NodeException e) {
        exp.setMessage(exp.getMessage()+s_newline+e.getMessage());
        throw exp;
      }
    }
  }

  /** Sets the ORACLE_HOME of a given ASM instance
    * @param asmInstance ASM instance name whose ORACLE_HOME is to be set.
    * @param oracleHome new ORACLE_HOME of the ASM instance
    * @param version ASM API version instance
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceRunningException
    * @throws ASMInstanceException
    * @throws ASMConfigurationException
    */
  public static void setOracleHome(String asmInstance, String oracleHome, Version
      version)
    throws ASMInstanceNotExistException, ASMInstanceRunningException,
    ASMConfigurationException, ASMInstanceException
  {
    GetASMInstanceNodeListOperation getNodeListOp = new
      GetASMInstanceNodeListOperation(asmInstance, version); 

    LocalCommand localCommand = new LocalCommand(getNodeListOp);
    localCommand.execute();
    ASMConfigurationResult result = 
      (ASMConfigurationResult)localCommand.getOperationResult();

    String []nodeList;

    if(result.getStatus() == 0)
      nodeList = (String[])result.getResult();
    else
    {
      // A failed node lookup is reported as "instance does not exist". The underlying
      // configuration failure is attached to it rather than thrown directly.
      ASMInstanceNotExistException e = new
        ASMInstanceNotExistException(asmInstance);

      e.setException((ASMConfigurationException)result.getException());
      throw e;
    }

    // use the first node the ASM instance is configured on
    String asmInstanceNode = nodeList[0];
    // Only the first node is used. This relies on a successful lookup returning at least one node.
    Trace.out ("asmInstanceNode ="+asmInstanceNode);

    // The current home is read before the change so the ASMInstance is built against the home it
    // runs from now.
    String currentOH = getOracleHome(asmInstance, asmInstanceNode, version);
    Trace.out ("currentOH ="+currentOH);

    ASMInstance asmInst = new ASMInstance(asmInstance, asmInstanceNode,
        currentOH, version);
    asmInst.setOracleHome(oracleHome);
  }

  /** Sets the spfile of a given ASM instance
    * @param instance ASM instance name whose spfile is to be set.
    * @param spfile new spfile of the ASM instance
    * @param version ASM API version instance
    * @throws ASMInstanceNotExistException
    * @throws ASMConfigurationException
    * @throws ASMInstanceException
    */
  public static void setSPFile(String instance, String spfile, Version
      version)
    throws ASMInstanceNotExistException,
    ASMConfigurationException, ASMInstanceException
  {
    GetASMInstanceNodeListOperation getNodeListOp = new
      GetASMInstanceNodeListOperation(instance, version); 

    LocalCommand localCommand = new LocalCommand(getNodeListOp);
    localCommand.execute();
    ASMConfigurationResult result = 
      (ASMConfigurationResult)localCommand.getOperationResult();

    String []nodeList;

    if(result.getStatus() == 0)
      nodeList = (String[])result.getResult();
    else
    {
      ASMInstanceNotExistException e = new
        ASMInstanceNotExistException(instance);

      e.setException((ASMConfigurationException)result.getException());
      throw e;
    }

    // use the first node the ASM instance is configured on
    String asmInstanceNode = nodeList[0];
    Trace.out ("asmInstanceNode ="+asmInstanceNode);

    // get the oracle home of the asm instance.
    String oracleHome = getOracleHome(instance, asmInstanceNode, version);
    Trace.out (instance + " has OH="+oracleHome);
    ASMInstance asmInst = new ASMInstance(instance, asmInstanceNode,
        oracleHome, version);
    asmInst.setSPFile(spfile);
  }

  /** Start all ASM instances running on a given node 
    * @param node node on which all ASM instances are to be started
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceException
    */
  public static void start(String node) throws ASMInstanceNotExistException,
    ASMInstanceException
  {
    start(node, new Credentials(), new ASMInstanceMode(true), new Version());
  }

  /** Start all ASM instances running on a given node 
    * @param node node on which all ASM instances are to be started
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceException
    */
  public static void start(String node, Credentials creds, ASMInstanceMode
      mode, Version version)
    throws ASMInstanceNotExistException, ASMInstanceException
  {
    String []instanceList;

    try {
      // If the instance list cannot be read, nothing is attempted and the configuration error is
      // wrapped.
      instanceList = getInstances(node, version);
    } catch (ASMConfigurationException e) {
      throw new ASMInstanceException(e);
    }

    Exception exception = null;
    // Failures are collected instead of thrown, so one bad instance does not stop the rest of the
    // node from being processed.
    Vector failList = new Vector(instanceList.length);

    Trace.out("instanceList.length=" + instanceList.length);
    
    for(int i = 0; i < instanceList.length; i++)
    {
      try
      {
        // get the oracle home of the asm instance.
        String oracleHome = getOracleHome(instanceList[i], node, version);
        Trace.out (instanceList[i] + " has OH="+oracleHome);
        ASMInstance asmInstance = new ASMInstance(instanceList[i], node, oracleHome, version);
        asmInstance.start(mode, creds, null);
      }
      catch(ASMConfigurationException e)
      {
        failList.addElement(instanceList[i]);
        // Only the last failure is kept. Its message is the one quoted in the aggregated error.
        exception = e;
        Trace.out(e);
      }
      catch(ASMInstanceRunningException e)
      {
        // already running, ignore and continue
        Trace.out(e);
      }
      catch(ASMInstanceException e)
      {
        failList.addElement(instanceList[i]);
        exception = e;
      }
    }

    if(!failList.isEmpty())
    {
      // Throw aggregated error message for all the instances on this node
      // which failed to start
      String []sargs = new String[3];
      // With one failure the bare instance name is used. With several, the Vector's toString list
      // is used, e.g. "[inst1, inst2]", and the plural message is picked.
      sargs[0] = failList.size()==1?(String)failList.elementAt(0):failList.toString();
      sargs[1] = node;
      // This is never null here, because every addElement above also sets exception.
      sargs[2] = exception.getMessage();

      String msg = MessageBundle.getMessageBundle("Prks").getMessage(
        failList.size()==1?"1009":"1010", true, sargs);
    
      Trace.out("Start failed:"+msg);

      throw new ASMInstanceException(msg, exception);
    }
  }

  /** modify dependency for all ASM instances running on a given host to
    * database dbName's instanceId
    * @param dbName Name of the database on which the dependency is to be
    * setup or removed
    * @param dbInstance Name of the instance of the database dbName for which
    * the dependency is to be setup or removed
    * @param asmInstance Name of the ASM instance to which the dependency is
    * to be added, or null to remove the dependency from all ASM instances
    * on the database instance's node.
    * @throws ASMInstanceNotExistException
    * @throws InstanceException
    */
  public static void modify(String dbName, String dbInstance, String
      asmInstance) 
    throws InstanceException, ASMInstanceNotExistException, ASMInstanceException
  {
    Exception exception = null;
    Version version = new Version();

    try
    {
      ParallelServer  ps = Cluster.getParallelServer(
        dbName, null, version);

      if(ps == null) 
      {
        String []sargs = {dbName};
        String msg = MessageBundle.getMessageBundle("Prkp").getMessage(
          "1000", true, sargs);

        Trace.out("modify failed:"+msg);

        // This is thrown inside the outer try, so the caller receives it converted to an
        // InstanceException.
        throw new ConfigurationException(msg);
      }
      ParallelServerConfig psConfig = ps.getConfiguration();
      //For the associated dbName and dbInstance
      String node = psConfig.getNode(dbInstance); 

      Trace.out ("database instance="+dbInstance+" is configured on node="+node);

      // With no ASM instance named, the dependency is removed (false) from every ASM instance on
      // the database instance's node.
      if (asmInstance == null) {
	/* when asmInstance is not specified, get the list of asm instances
	 * on the node and remove the db dependency from each of them.
	 */
        String []instanceList;

        try {
          instanceList = getInstances(node, version);
        } catch (ASMConfigurationException e) {
          throw new ASMInstanceException(e);
        }

        Vector failList = new Vector(instanceList.length);

        Trace.out("instanceList.length=" + instanceList.length);
        
        for(int i = 0; i < instanceList.length; i++)
        {
          try
          {
            // get the oracle home of the asm instance.
            String oracleHome = getOracleHome(instanceList[i], node, version);
            Trace.out (instanceList[i] + " has OH="+oracleHome);
            ASMInstance asmInst = new ASMInstance(instanceList[i], node, oracleHome, version);
            asmInst.modify(psConfig, dbInstance, false);
          }
          catch(ASMConfigurationException e)
          {
            failList.addElement(instanceList[i]);
            exception = e;
            Trace.out(e);
          }
          catch(ASMInstanceNotExistException e)
          {
            Trace.out(e);
          }
          catch(ASMInstanceException e)
          {
            failList.addElement(instanceList[i]);
            exception = e;
          }
        }
    
        if(!failList.isEmpty())
        {
          // Throw aggregated error message for all the instances on this node
          // whose dependency could not be removed
          String []sargs = new String[3];
          sargs[0] = dbInstance;
          sargs[1] = failList.size()==1?(String)failList.elementAt(0):failList.toString();
          sargs[2] = exception.getMessage();
    
          String msg = MessageBundle.getMessageBundle("Prks").getMessage(
            failList.size()==1?"1021":"1022", true, sargs);
        
          Trace.out("Remove dep failed:"+msg);
    
          throw new ASMInstanceException(msg, exception);
        }

	 // Returns so that the single-instance path below runs only when asmInstance is given.
	 return;
      }

      GetASMInstanceNodeListOperation getNodeListOp = new
        GetASMInstanceNodeListOperation(asmInstance, version); 

      LocalCommand localCommand = new LocalCommand(getNodeListOp);
      localCommand.execute();
      ASMConfigurationResult result = 
        (ASMConfigurationResult)localCommand.getOperationResult();

      String []nodeList;

      if(result.getStatus() == 0)
        nodeList = (String[])result.getResult();

      else
      {
        ASMInstanceNotExistException e = new
          ASMInstanceNotExistException(asmInstance);

        e.setException((ASMConfigurationException)result.getException());
        throw e;
      }

      // if the ASM instance is configured on more than one node, prefer the
      // node of the database instance
      String asmInstanceNode = null; 
      // Node names are compared ignoring case. If the database node is not among them, the first
      // configured node is used.
      if (nodeList.length != 1) {
        for (int i=0; i<nodeList.length; i++) {
          if (nodeList[i].equalsIgnoreCase(node)) {
	     asmInstanceNode = nodeList[i];
	     break;
	  }
        }

        // did not match any node, use first node by default.
        if (asmInstanceNode == null) {
          asmInstanceNode = nodeList[0];
        }
      } else {
        asmInstanceNode = nodeList[0];
      }

      Trace.out ("asmInstanceNode ="+asmInstanceNode);

      try {
        String oracleHome = getOracleHome(asmInstance, asmInstanceNode, version);
        Trace.out (asmInstance + " has OH="+oracleHome);
        ASMInstance asmInst = new ASMInstance(asmInstance, asmInstanceNode,
            oracleHome, version);
        // true adds the dependency, unlike the removal path above, which passes false.
        asmInst.modify(psConfig, dbInstance, true);
      } catch(ASMConfigurationException e) {
        throw new ASMInstanceException(e);
      }
    } catch(ConfigurationException e) {
      // Configuration errors from the lookups above, including the missing-database case, leave
      // this method as InstanceException.
      throw new InstanceException(e.getMessage(), e);
    }

  }

  /** Stop all ASM instances running on a given node 
    * @param node node on which all ASM instances are to be stopped
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceException
    */
  public static void stop(String node) throws ASMInstanceNotExistException,
    ASMInstanceException
  {
    // Defaults mirror start(String) except for the mode flag passed to ASMInstanceMode.
    stop(node, new Credentials(), new ASMInstanceMode(false), new Version());
  }

  /** Stop all ASM instances running on a given node 
    * @param node node on which all ASM instances are to be stopped
    * @throws ASMInstanceException
    */
  public static void stop(String node, Credentials creds, ASMInstanceMode
      mode, Version version)
    throws ASMInstanceException
  {
    String []instanceList;

    try {
      instanceList = getInstances(node, version);
    } catch (ASMConfigurationException e) {
      throw new ASMInstanceException(e);
    }

    Exception exception = null;
    Vector failList = new Vector(instanceList.length);

    Trace.out("instanceList.length=" + instanceList.length);
    
    for(int i = 0; i < instanceList.length; i++)
    {
      try
      {
        // get the oracle home of the asm instance.
        String oracleHome = getOracleHome(instanceList[i], node, version);
        Trace.out (instanceList[i] + " has OH="+oracleHome);
        ASMInstance asmInstance = new ASMInstance(instanceList[i], node, oracleHome, version);
        asmInstance.stop(mode, creds);
      }
      catch(ASMConfigurationException e)
      {
        failList.addElement(instanceList[i]);
        exception = e;
        Trace.out(e);
      }
      catch(ASMInstanceNotRunningException e)
      {
        // already stopped, ignore and continue
        Trace.out(e);
      }
      catch(ASMInstanceException e)
      {
        failList.addElement(instanceList[i]);
        exception = e;
      }
    }

    if(!failList.isEmpty())
    {
      // Throw aggregated error message for all the instances on this node
      // which failed to stop
      String []sargs = new String[3];
      sargs[0] = failList.size()==1?(String)failList.elementAt(0):failList.toString();
      sargs[1] = node;
      sargs[2] = exception.getMessage();

      String msg = MessageBundle.getMessageBundle("Prks").getMessage(
        failList.size()==1?"1012":"1013", true, sargs);
    
      Trace.out("Stop failed:"+msg);

      throw new ASMInstanceException(msg, exception);
    }
  }

  /** Enables all ASM instances running on a given node.
    * @param node node on which all ASM instances are to be enabled
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceException
    */
  public static void enable(String node) throws  ASMInstanceNotExistException,
    ASMInstanceException
  {
    // Enabling and disabling share one loop and differ only in the call made per instance and the
    // message chosen.
    setEnableDisable(node, true); 
  }

  /** Disables all ASM instances running on a given node.
    * @param node node on which all ASM instances are to be disabled
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceException
    */
  public static void disable(String node) throws  ASMInstanceNotExistException,
    ASMInstanceException
  {
    setEnableDisable(node, false); 
  }

  /** Removes all ASM instances running on a given node 
    * @param node node on which all ASM instances are to be removed
    * @param force flag indicating if remove all cluster resources forcibly
    * @throws ASMInstanceException
    */
  public static void remove(String node, boolean force) throws 
    ASMInstanceException
  {
    Version version = new Version();
    String [] instanceList;

    try {
      instanceList = getInstances(node, version);
    } catch (ASMConfigurationException e) {
      throw new ASMInstanceException(e);
    }

    Exception exception = null;
    StringBuffer stagedExceptionMesgs = new StringBuffer();
    Vector failList = new Vector(instanceList.length);

    Trace.out("instanceList.length=" + instanceList.length);

    // Forced removal with no configured instances falls back to scanning the cluster resource
    // status for this node's ASM resources.
    if (force && (instanceList.length == 0)) {
      // in case of force option, try to get a list of resource and group the
      // asm instance from there.
      try
      {
        LocalCommand localCommand = new LocalCommand(new HAStatusOperation(
              version));
        localCommand.execute();
    
        HAOperationResult result = (HAOperationResult)localCommand.getOperationResult();
    
        // A failed status call is only noted. Parsing still proceeds on whatever output came back,
        // and the note surfaces only if some instance later fails to be removed.
        if(result.getStatus() != 0) 
        {
          Trace.out("Stat operation failed");
          String msg = result.getOutputSingle() + s_newline +
                       result.getError();
          stagedExceptionMesgs.append(msg);
        }
    
        Vector vResourceStats = HAResourceStatus.parseHAStatusOutput(
          result.getOutput()); 
    
        // The node name is quoted into a regular expression and the separating dots are escaped,
        // so only ora.<node>.<inst>.asm matches. For example, "ora.node1.inst1.asm" matches for
        // node "node1", and "ora.node10.inst1.asm" does not.
        Pattern pattern = Pattern.compile(
		"ora\\." + Pattern.quote(node) + "\\." + 
		".*" + "\\." +
		"asm");

    	ArrayList list = new ArrayList();

        for(int i = 0; i < vResourceStats.size(); i++)
        {
          String resName = ((HAResourceStatus)vResourceStats.elementAt(i)).getResourceName();
    
          if (pattern.matcher(resName).matches()) {
            // Dots are turned into colons before splitting because split takes a regex and "."
            // would match every character. "ora.node1.inst1.asm" gives [ora, node1, inst1, asm],
            // and the second-to-last part, "inst1", is taken as the instance name.
            String[] resCompNames = resName.replace('.', ':').split(":");
	    list.add(resCompNames[resCompNames.length-2]);
	  }
        }

	// if any asm instance was found from crs resource, use it.
	if (list.size() > 0) {
	  instanceList = new String[list.size()];
	  list.toArray(instanceList);
	}
      }
      catch(HAOperationException e)
      {
        stagedExceptionMesgs.append(s_newline+e.getMessage());
      }
    }
    
    for(int i = 0; i < instanceList.length; i++)
    {
      try
      {
        // get the oracle home of the asm instance.
        String oracleHome = getOracleHome(instanceList[i], node, version);
        Trace.out (instanceList[i] + " has OH="+oracleHome);
        ASMInstance asmInstance = new ASMInstance(instanceList[i], node, oracleHome, version);
        asmInstance.remove(force);
      }
      catch(ASMConfigurationException e)
      {
        // Op not supported ignore and continue
        Trace.out(e);
      }
      catch(ASMInstanceRunningException e)
      {
        failList.addElement(instanceList[i]);
        // With force, every failure message is accumulated. Without force, only the last one is
        // reported.
        if(force)
          stagedExceptionMesgs.append(s_newline+e.getMessage());
        exception = e;
      }
      catch(ASMInstanceException e)
      {
        failList.addElement(instanceList[i]);
        exception = e;
        if(force)
          stagedExceptionMesgs.append(s_newline+e.getMessage());
      }
    }

    if(!failList.isEmpty())
    {
      // Throw aggregated error message for all the instances on this node
      // which failed to be removed
      String []sargs = new String[3];
      sargs[0] = failList.size()==1?(String)failList.elementAt(0):failList.toString();
      sargs[1] = node;
      // Forced removal reports all staged messages, including the status-scan errors. Otherwise
      // only the last failure's message is reported.
      sargs[2] = !force?exception.getMessage():stagedExceptionMesgs.toString();

      String msg = MessageBundle.getMessageBundle("Prks").getMessage(
        failList.size()==1?"1033":"1034", true, sargs);
    
      Trace.out("Remove failed:"+msg);

      throw new ASMInstanceException(msg, exception);
    }
  }

  /** Helper to enable or disable an ASM instance.
    * Internal Only Method.
    * @param node Node on which all instances are to be enabled or disabled.
    * @param bEnabled flag indicating whether to enable or disable.
    * @throws ASMInstanceNotExistException
    * @throws ASMInstanceException
    */
  private static void setEnableDisable(String node, boolean bEnabled) throws 
    ASMInstanceNotExistException, ASMInstanceException
  {
    Version version = new Version();
    String []instanceList;

    try {
      instanceList = getInstances(node, version);
    } catch (ASMConfigurationException e) {
      throw new ASMInstanceException(e);
    }

    Exception exception = null;
    Vector failList = new Vector(instanceList.length);

    Trace.out("instanceList.length=" + instanceList.length);
    
    for(int i = 0; i < instanceList.length; i++)
    {
      try
      {
        // get the oracle home of the asm instance.
        String oracleHome = getOracleHome(instanceList[i], node, version);
        Trace.out (instanceList[i] + " has OH="+oracleHome);
        ASMInstance asmInstance = new ASMInstance(instanceList[i], node, oracleHome, version);
        if (bEnabled)
        {
          asmInstance.enable();
        }
        else
        {
          asmInstance.disable();
        }
      }
      catch(ASMConfigurationException e)
      {
        // Op not supported ignore and continue
        Trace.out(e);
      }
      catch(ASMInstanceNotExistException e)
      {
        // Unlike modify, a missing instance counts as a failure when enabling or disabling.
        failList.addElement(instanceList[i]);
        Trace.out(e);
        exception = e;
      }
      catch(ASMInstanceException e)
      {
        failList.addElement(instanceList[i]);
        exception = e;
      }
    }

    if(!failList.isEmpty())
    {
      // Throw aggregated error message for all the instances on this node
      // which failed to be enabled or disabled
      String []sargs = new String[3];
      sargs[0] = failList.size()==1?(String)failList.elementAt(0):failList.toString();
      sargs[1] = node;
      sargs[2] = exception.getMessage();

      String msg = MessageBundle.getMessageBundle("Prks").getMessage(
        failList.size()==1?(bEnabled?"1014":"1016"):(bEnabled?"1015":"1017"),
        true, sargs);
    
      Trace.out("setEnableDisable failed:"+msg);

      throw new ASMInstanceException(msg, exception);
    }
  }
}
