package oracle.ops.verification.framework.util;

import oracle.ops.mgmt.nls.MessageBundle;

/**
 * Verification helpers; the platform-specific ones are carried out by sVerificationUtil.
 */
public class VerificationUtil
{
  private static String s_currentGroup;

  /**
   * @return the host name up to its first dot
   */
  public static String getShortHostname(String hostname)
  {
    int dot = hostname.indexOf('.');
    return dot == -1 ? hostname : hostname.substring(0, dot);
  }

  public static MessageBundle getMessageBundle(String facility)
  {
    return MessageBundle.getMessageBundle(facility);
  }

  public static void setCurrentGroup(String group)
  {
    s_currentGroup = group;
  }

  public static String getCurrentGroup()
  {
    return s_currentGroup;
  }

  /**
   * @param checkEnv look in the environment first; the system property is used when it is not
   * asked or has no such variable
   */
  public static String getConfiguredValue(String name, boolean checkEnv)
  {
    String value = checkEnv ? getEnv(name) : null;
    return value != null ? value : System.getProperty(name);
  }

  public static String getEnv(String name)
  {
    return System.getenv(name);
  }

  public static String getInventoryFileLocation() throws InvalidOUIInventoryDataException
  {
    return new sVerificationUtil().getInventoryFileLocation();
  }

  public static String getUniqueDistributionID()
  {
    return sVerificationUtil.getUniqueDistributionID();
  }

  public static void getExecutionEnvironment() throws InvalidEnvironmentException
  {
    sVerificationUtil.getExecutionEnvironment();
  }

  public static boolean evaluateCondition(String condition)
  {
    return sVerificationUtil.evaluateCondition(condition);
  }

  public static String getVariableValue(String name)
  {
    return sVerificationUtil.getVariableValue(name);
  }
}
