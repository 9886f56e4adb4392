package oracle.ops.verification.framework.param;

import java.util.Arrays;
import java.util.List;

/**
 * The command line's arguments, handed in once by the program that was started.
 */
public class ParamManager
{
  private static ParamManager s_instance;

  private final List m_args;

  private ParamManager(String[] args)
  {
    m_args = Arrays.asList(args);
  }

  /**
   * Hands in the command line's arguments.
   */
  public static synchronized ParamManager createInstance(String[] args)
  {
    s_instance = new ParamManager(args);
    return s_instance;
  }

  public static synchronized ParamManager getInstance() throws UninitializedParamManagerException
  {
    if (s_instance == null)
      throw new UninitializedParamManagerException("The command line arguments were not handed in");
    return s_instance;
  }

  /** @return whether -sshonly was given */
  public boolean checkArgSshonly()
  {
    return m_args.contains("-sshonly");
  }

  /** @return whether -verbose was given */
  public boolean isVerbose()
  {
    return m_args.contains("-verbose");
  }
}
