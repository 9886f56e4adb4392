/*
 * Gives platform-specific helpers for the verification framework. It finds the inventory XML path
 * through a fixed config file and probes the system by running uname -r, scstat -n and locale -a
 * through RuntimeExec. It also validates the user's remote shell and copy settings and publishes
 * them as system properties. getExecutionEnvironment must run before code that reads
 * oracle.srvm.remoteshell or oracle.srvm.remotecp, because it is where those properties are set.
 * evaluateCondition routes condition names to the cluster and locale probes.
 */
package oracle.ops.verification.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.config.VDMUtil;
import oracle.ops.verification.framework.param.ParamManager;
import oracle.ops.verification.framework.param.UninitializedParamManagerException;

 class sVerificationUtil 
{
  /**
   * Matched against property names ignoring case and surrounding spaces.
   */
  static final String INVENTORY_LOC_PROPERTY = "inventory_loc";
  /**
   * Appended to the inventory_loc value. If FILE_SEPARATOR is "/", the value "/u01/inv" becomes
   * "/u01/inv/ContentsXML/inventory.xml".
   */
  static final String INVENTORY_XML_PATH_EXTENSION = VerificationConstants.FILE_SEPARATOR +
  "ContentsXML"+ VerificationConstants.FILE_SEPARATOR + "inventory.xml";
  static final String ORACLE_SRVM_REMOTESHELL = "ORACLE_SRVM_REMOTESHELL";
  static final String ORACLE_SRVM_REMOTECOPY = "ORACLE_SRVM_REMOTECOPY";
  static final String SRVM_PROPERTY_REMOTESHELL = "oracle.srvm.remoteshell";
  static final String SRVM_PROPERTY_REMOTECOPY = "oracle.srvm.remotecp";
  static final String DEFAULT_SSH_LOC = "CV_DEFAULT_SSH_LOC";
  static final String DEFAULT_SCP_LOC = "CV_DEFAULT_SCP_LOC";
  /**
   * Shared by the static and instance methods to build exception text from numbered messages.
   */
  private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

  protected sVerificationUtil(){}
  
  /**
   * Determines where the inventory.xml file can exist,
   * using the inventory config file returned by
   * getInventoryConfigFilePointer().
   */

  protected String getInventoryFileLocation() throws InvalidOUIInventoryDataException {
    // Fails in three ways. A missing config file and an IOException while reading it both raise
    // message 4026 with the config path. A file without the property raises a literal message
    // after the loop. Properties keeps one value per key, and the first name matching
    // inventory_loc in enumeration order wins.
    String invCfgFilePtr = getInventoryConfigFilePointer();
    Trace.out("Inventory Config File's name is:'"+invCfgFilePtr+"'");
    File configFile = new File(invCfgFilePtr);
    if (!configFile.exists()) {
      Trace.out("Inventory Config File '"+invCfgFilePtr +"'   doesn't exist");
      throw new InvalidOUIInventoryDataException(s_msgBundle.getMessage("4026", false, new String[]{invCfgFilePtr}));
    }
    FileInputStream fis = null;
    try {
      /* The format of inventory config file is 
      inventory_loc=/rac/home/oracle
      */
      fis = new FileInputStream(configFile.getAbsolutePath());
      Properties props = new Properties();
      props.load(fis);
      Enumeration e = props.propertyNames();
      String propName = null;
      String propValue = null;
      for (;e.hasMoreElements();){
        propName = (String)e.nextElement();
        propValue = props.getProperty(propName);
        if (propName.trim().equalsIgnoreCase(INVENTORY_LOC_PROPERTY)){
          Trace.out(propName+"="+propValue);
          // The value is used as Properties.load leaves it, so trailing spaces after the value
          // stay in the returned path.
          String invFileLocation = propValue + INVENTORY_XML_PATH_EXTENSION ;
          Trace.out("Inventory File Location is-->"+invFileLocation);
          return invFileLocation;
        }
      }
    }
    catch (IOException e){
      Trace.out(e);
      throw new InvalidOUIInventoryDataException(s_msgBundle.getMessage("4026",false, new String[]{invCfgFilePtr}));
    }
    finally{
      // The finally block closes the stream on every exit, including the early return inside the
      // loop; a close failure is only traced.
      if (fis != null){
        try{
          fis.close();
        }
        catch (IOException e){
          Trace.out(e);
        }
      }
    }
    throw new InvalidOUIInventoryDataException("Property '"+INVENTORY_LOC_PROPERTY+"' wasn't found in inventory config file '"+invCfgFilePtr+"'");
  }

  private String getInventoryConfigFilePointer(){
    // The config file is always looked up at this fixed path; nothing overrides it.
    return "/var/opt/oracle/oraInst.loc";
  }

  /**
   * Gets the operating system release version.
   * @return distribution identifier
   */
  public static String getUniqueDistributionID()
  {
     // Runs uname -r and returns the first line of its standard output. It returns null on a
     // non-zero exit. For output ["5.10"] the result is "5.10".
     Trace.out("Inside getUniqueDistributionID() ");
     String output = null;
     String []cmd = new String[2];
     cmd[0]= "/usr/bin/uname";
     cmd[1]= "-r";
     RuntimeExec runtimeExec = new RuntimeExec(cmd,null,null);
     runtimeExec.runCommand();  
               
    runtimeExec.getError();
    int exitStatus = runtimeExec.getExitValue();
     if (exitStatus != 0){
         Trace.out("==== Non-zero exit status for cmd: " + cmd[0]);
         return null;
     }  
     String[] outArray = runtimeExec.getOutput();
     if(outArray.length == 0)
       Trace.out("uname -r return empty");
     output = outArray[0];
     Trace.out("==== The output is "+output);
    return output;
  }

  /**
   * Ensures that the execution environment is as expected, 
   * from the implementation point of view.
   */
  public static void getExecutionEnvironment() throws InvalidEnvironmentException {
    // Works in a fixed order. The effective group is recorded first, and failure there stops
    // everything with message 9035. The remote shell, then the remote copy setting are validated
    // and published, and the sshonly defaults are applied last. Any validation failure throws
    // before later properties are set.
    String remoteShellFileName = null;
    String remoteCopyFileName = null;
    NativeSystem nativeSys = new SystemFactory().CreateSystem();
    String curGrp=null;
    try{
      curGrp = nativeSys.getEffectiveGroup();
    }catch(NativeException ne){
      Trace.out("getEffectiveGroup failed!");
      Trace.out(ne);
      throw new InvalidEnvironmentException(s_msgBundle.getMessage("9035",false));
    }
    VerificationUtil.setCurrentGroup(curGrp);
    Trace.out("CurrentGroup is -->"+curGrp);
    // Check for user set Remote Shell first
    String val = VerificationUtil.getConfiguredValue(ORACLE_SRVM_REMOTESHELL,true);
    if (val != null && val.trim().length() != 0) {            
      String[] fileArg = new String[1];
      fileArg[0] = val;      
      // Check remote shell is correct and exist            
      File userFile = new File(val);
      String fileName = userFile.getName();
      Trace.out("User specified remote shell command=" + val);
      // The check is case-sensitive on the last path component, so "/usr/bin/ssh" passes while
      // "/usr/bin/SSH" or "/usr/bin/ssh2" is rejected with message 1042 from the Prkc bundle.
      if (!fileName.equals("ssh") && !fileName.equals("rsh"))
      {
        throw new InvalidEnvironmentException(MessageBundle.getMessageBundle("Prkc").getMessage("1042",false, fileArg));
      } 
      
      // A missing path and a path that is not a regular file, such as a directory named ssh, both
      // raise message 0041.
      if (!userFile.exists())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0041", false, fileArg));
      }
      if (!userFile.isFile())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0041", false, fileArg));
      }
      remoteShellFileName = fileName; 
      // The property is written only after all three checks pass, so a rejected value never
      // becomes visible.
      System.setProperty(SRVM_PROPERTY_REMOTESHELL, val);
    } 
    
    // Check for user set Remote Copy next
    val = VerificationUtil.getConfiguredValue(ORACLE_SRVM_REMOTECOPY,true);
    if (val != null && val.trim().length() != 0)
    {    
      String[] fileArg = new String[1];
      fileArg[0] = val; 
      
      // Check remote Copy is correct and exist            
      File userFile = new File(val);
      String fileName = userFile.getName();
      Trace.out("User specified remote copy command=" + val);
      // Same rules as the shell: the last component must be exactly scp or rcp, and failures raise
      // 1043 or 0042.
      if (!fileName.equals("scp") && !fileName.equals("rcp"))
      {
        throw new InvalidEnvironmentException(MessageBundle.getMessageBundle("Prkc").getMessage("1043",false, fileArg));
      } 
      
      if (!userFile.exists())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0042", false, fileArg));
      }
      if (!userFile.isFile())
      {
        throw new InvalidEnvironmentException(s_msgBundle.getMessage("0042", false, fileArg));
      }
      remoteCopyFileName = fileName; 
      System.setProperty(SRVM_PROPERTY_REMOTECOPY, val);
    }
    // If ParamManager is not yet initialized, the exception is traced and sshonly is treated as
    // off.
    boolean bSshonly = false;
    try {
      ParamManager pm = ParamManager.getInstance();
      bSshonly = pm.checkArgSshonly();
    }catch (UninitializedParamManagerException e) { Trace.out(e); }
    // Since the shell name can only be ssh or rsh by now, sshonly is honoured unless the user
    // chose rsh. A default ssh is set only when no shell was given. The default scp replaces any
    // copy setting other than scp. For example, with no shell and the copy set to "/x/rcp",
    // remotecp is overwritten with getDefaultScp().
    if (bSshonly) {  
      if ((remoteShellFileName == null)||
          (remoteShellFileName != null && remoteShellFileName.equalsIgnoreCase("ssh"))) { 
        if (remoteShellFileName == null){ // Set default value for oracle.srvm.remoteshell
          String sshLoc = VDMUtil.getDefaultSsh();
          System.setProperty(SRVM_PROPERTY_REMOTESHELL, sshLoc );
          Trace.out("==== SSH Location set as :" + sshLoc);
        } 
        if ((remoteCopyFileName != null)&&(remoteCopyFileName.equalsIgnoreCase("scp")))  
        {
          // user specified scp is kept
        } else {
          String scpLoc = VDMUtil.getDefaultScp();
          System.setProperty(SRVM_PROPERTY_REMOTECOPY, scpLoc);
          Trace.out("==== SCP Location set as :" + scpLoc);
        }
      } else {
        Trace.out("==== Ignored sshonly flag since the specified remote shell was not SSH");
      }
    }
 }  
  
  /**
   * Check false or true of condition
   * @param condition.
   * @return boolean
   */
  public static boolean evaluateCondition(String condition)
  {
    // The three names are matched ignoring case. Any other name is traced and yields false. Each
    // branch returns, so the trailing else is reached only by unmatched names.
    if(condition.equalsIgnoreCase("SUNCLUSTER"))
    {
      if(isSUNCLUSTERConfigured())
        return true;
      else
        return false;
    }
    if(condition.equalsIgnoreCase("ISO8859-1"))
    {
      if(isISO88591Exists())
        return true;
      else
        return false;
    }
    if(condition.equalsIgnoreCase("ISO8859-15"))
    {
      if(isISO885915Exists())
        return true;
      else
        return false;
    }
    else
    {
      Trace.out("ERROR with CONDITION handling: '"+condition+"' is NOT handled by evaluateCondition() SOSD.");
      return false;
    }
  }

  /* Get the system variable value for keyword
   * @param name
   * @return String value
   */
  public static String getVariableValue(String name){
    // Unknown names are echoed back unchanged, so "HOME" returns "HOME". TEMP_AREA gives
    // java.io.tmpdir.
    String returnValue = name;
    if ("TEMP_AREA".equalsIgnoreCase(name)){
      returnValue = System.getProperty("java.io.tmpdir");
    }
    else if ("SHELL".equalsIgnoreCase(name)){
      String shellPath = VerificationUtil.getEnv("SHELL");
      // The shell path is split on File.separator, and the last piece is returned upper-cased, so
      // "/bin/ksh" gives "KSH".
      String[] shellPathArr = shellPath.split(File.separator);
      returnValue = shellPathArr[shellPathArr.length - 1].toUpperCase();
    }
    return returnValue;
  }

  /**
   * Checks if SUNCLUSTER is configured
   * @return boolean
   */
  public static boolean isSUNCLUSTERConfigured()
  {
    // Returns false without running anything if scstat is absent. It also returns false on a
    // non-zero exit or an empty standard output. Any output line gives true, and its content is
    // not inspected.
    String []cmd = new String[2];
    cmd[0]= "/usr/cluster/bin/scstat";
    cmd[1]= "-n";
    
    //return false if there is no /usr/cluster/bin/scstat
    File f = new File(cmd[0]);
    if(!f.exists()){
      Trace.out("==== File /usr/cluster/bin/scstat NOT PRESENT");
      return false;
    }
    RuntimeExec runtimeExec = new RuntimeExec(cmd,null,null);
    runtimeExec.runCommand();  
               
    int exitStatus = runtimeExec.getExitValue();
    Trace.out("==== exit status for cmd= " + exitStatus);
    if (exitStatus != 0){
      Trace.out("==== Non-zero exit status for cmd: " + cmd[0]);
      return false;
    }
    //return false if result script did not return any output and any error  
    String[] outArray = runtimeExec.getOutput();
    // Error lines are read only so that the first one can be traced when output is empty.
    String[] error = runtimeExec.getError();
    if(outArray.length == 0){
      Trace.out(cmd[0] + " result is empty");
      if(error.length != 0)
        Trace.out("==== error> " + error[0]);
      return false;
    }
    //return true if there is some output after executing "scstat -n"
    Trace.out("==== output> "+outArray[0]);
    return true;
  }

  /**
   * Checks if ISO8859-1 is exists
   * @return boolean
   */
  public static boolean isISO88591Exists(){
    // A non-zero exit traces all output and error lines and returns false. Otherwise it returns
    // true on the first line that ends in "ISO8859-1". Because the regex is anchored at the end,
    // "en_US.ISO8859-15" does not match here, while "fr_FR.ISO8859-1" does.
    String []cmd = new String[2];
    cmd[0]= "/usr/bin/locale";
    cmd[1]= "-a";
    //return true if there is a locale ISO8859-1 exists.
    String[] output = null;
    String[] error = null;
    RuntimeExec runtimeExec = new RuntimeExec(cmd,null,null);
    runtimeExec.runCommand();
    error = runtimeExec.getError();
    output = runtimeExec.getOutput();
    int exitStatus = runtimeExec.getExitValue();
    Trace.out("==== exit status for cmd= " + exitStatus);
    if(exitStatus != 0){
      Trace.out("Non-zero exit status for cmd: " + cmd[0]);
      if(output != null && output.length != 0)
        for(int j=0; j< output.length; j++)
          Trace.out(output[j]);
      if(error != null && error.length != 0)
        for(int j=0; j< error.length; j++)
          Trace.out(error[j]);
      return false;
    }
    //exitStatus = 0
    if(output == null || output.length == 0)
      return false;
    else{
      for(int j = 0; j < output.length; j++){
        if(output[j].matches(".*ISO8859-1$"))
        {
           Trace.out("output="+output[j]);
           Trace.out("==== ISO8859-1 locale exists");
           return true; 
        }
      }
    }
    return false;
  }

    /**
   * Checks if ISO8859-15 is exists
   * @return boolean
   */
  public static boolean isISO885915Exists(){
    // Works the same way as isISO88591Exists but requires lines ending in "ISO8859-15".
    // "en_US.ISO8859-1" fails this test, so the two locale checks never match the same line.
    String []cmd = new String[2];
    cmd[0]= "/usr/bin/locale";
    cmd[1]= "-a";
    //return true if there is a locale ISO8859-15 exists.
    String[] output = null;
    String[] error = null;
    RuntimeExec runtimeExec = new RuntimeExec(cmd,null,null);
    runtimeExec.runCommand();
    error = runtimeExec.getError();
    output = runtimeExec.getOutput();
    int exitStatus = runtimeExec.getExitValue();
    Trace.out("==== exit status for cmd= " + exitStatus);
    if(exitStatus != 0){
      Trace.out("Non-zero exit status for cmd: " + cmd[0]);
      if(output != null && output.length != 0)
        for(int j=0; j< output.length; j++)
          Trace.out(output[j]);
      if(error != null && error.length != 0)
        for(int j=0; j< error.length; j++)
          Trace.out(error[j]);
      return false;
    }
    //exitStatus = 0
    if(output == null || output.length == 0)
      return false;
    else{
      for(int j = 0; j < output.length; j++){
        if(output[j].matches(".*ISO8859-15$"))
        {
           Trace.out("output="+output[j]);
           Trace.out("==== ISO8859-15 locale exists");
           return true; 
        }
      }
    }
    return false;
  }
}
