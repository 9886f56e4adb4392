package oracle.ops.verification.framework.config;

/**
 * Platform part of ResourceLimitConstraint: the shell's ulimit query and its output.
 */
class sResourceLimitConstraint
{
  String getResourceLimitCommand(String resourceType, String limitType)
  {
    String limit = ResourceLimitConstraint.RESOURCE_LIMIT_TYPE_HARD.equals(limitType) ? "H" : "S";
    String resource = ResourceLimitConstraint.RESOURCE_TYPE_MAX_FILE_DESC.equals(resourceType) ? "n" : "u";
    return "ulimit -" + limit + resource;
  }

  /**
   * @return Long.MAX_VALUE for "unlimited", else the number
   * @throws NumberFormatException for any other text
   */
  long parseResourceLimitCmdOutput(String output, String resourceType, String limitType)
  {
    String value = output.trim();
    if (value.equalsIgnoreCase("unlimited"))
      return Long.MAX_VALUE;
    return Long.parseLong(value);
  }
}
