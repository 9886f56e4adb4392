package oracle.ops.mgmt.operation.ha;

import java.io.File;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Runs one of the cluster resource manager's tools from $ORA_CRS_HOME/bin.
 */
public class HAOperation implements Operation
{
  private final String[] m_cmd;

  /**
   * @throws HAOperationException when ORA_CRS_HOME is not set
   */
  public HAOperation(Version version, String tool, String[] args) throws HAOperationException
  {
    String crsHome = System.getenv("ORA_CRS_HOME");
    if (crsHome == null || crsHome.trim().length() == 0)
      throw new HAOperationException("ORA_CRS_HOME is not set, so " + tool + " cannot be run");
    m_cmd = new String[args.length + 1];
    m_cmd[0] = crsHome + File.separator + "bin" + File.separator + tool;
    System.arraycopy(args, 0, m_cmd, 1, args.length);
  }

  public OperationResult execute()
  {
    Trace.out("Running " + String.join(" ", m_cmd));
    RuntimeExec exec = new RuntimeExec(m_cmd, null, null);
    exec.runCommand();
    return new HAOperationResult(exec.getExitValue(), exec.getOutput(), exec.getError());
  }

  /**
   * Runs a tool through a LocalCommand and returns its result.
   * @throws HAOperationException with the tool's error output when it exits with a non-zero status
   */
  public static HAOperationResult run(Version version, String tool, String[] args)
    throws HAOperationException
  {
    LocalCommand command = new LocalCommand(new HAOperation(version, tool, args));
    command.execute();
    HAOperationResult result = (HAOperationResult)command.getOperationResult();
    if (result.getStatus() != 0)
      throw new HAOperationException(result.getError());
    return result;
  }
}
