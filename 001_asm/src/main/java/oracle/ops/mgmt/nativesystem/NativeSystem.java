package oracle.ops.mgmt.nativesystem;

/**
 * Operating system queries for the current process.
 */
public class NativeSystem
{
  /**
   * @return the name of the effective group of this process
   */
  public String getEffectiveGroup() throws NativeException
  {
    RuntimeExec exec = new RuntimeExec(new String[] {"id", "-gn"}, null, null);
    exec.runCommand();
    if (exec.getExitValue() != 0 || exec.getOutput().length == 0)
      throw new NativeException("Could not get the effective group: " + String.join(" ", exec.getError()));
    return exec.getOutput()[0].trim();
  }
}
