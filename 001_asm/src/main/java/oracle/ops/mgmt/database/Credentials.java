package oracle.ops.mgmt.database;

/**
 * Credentials for instance actions; the default one uses operating system authentication.
 */
public class Credentials
{
  public Credentials()
  {
  }
}
