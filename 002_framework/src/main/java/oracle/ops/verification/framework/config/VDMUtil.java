package oracle.ops.verification.framework.config;

/**
 * Defaults of the verification data model.
 */
public class VDMUtil
{
  public static String getDefaultSsh()
  {
    return "/usr/bin/ssh";
  }

  public static String getDefaultScp()
  {
    return "/usr/bin/scp";
  }
}
