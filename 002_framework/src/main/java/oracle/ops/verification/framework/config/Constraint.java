package oracle.ops.verification.framework.config;

import java.util.Hashtable;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * A condition checked across cluster nodes. Its data set is a Hashtable holding at least the keys
 * Type, Qualifier and FallbackAction.
 */
public abstract class Constraint
{
  protected static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

  protected String m_type;
  protected String m_qualifier;
  protected String m_fbAction;
  private boolean m_valid;

  protected Constraint(String type)
  {
    m_type = type;
  }

  protected Constraint(String type, String quali, String fbaction)
  {
    m_type = type;
    m_qualifier = quali;
    m_fbAction = fbaction;
  }

  public void setValid(boolean valid)
  {
    m_valid = valid;
  }

  public boolean isValid()
  {
    return m_valid;
  }

  /**
   * Checks the keys every constraint's data set needs.
   */
  public void validate(Hashtable ht) throws InvalidConstraintDataException
  {
    String[] keys = {"Type", "Qualifier", "FallbackAction"};
    for (int i = 0; i < keys.length; i++)
      if (!ht.containsKey(keys[i]))
        throw new InvalidConstraintDataException("Missing " + keys[i]);
  }
}
