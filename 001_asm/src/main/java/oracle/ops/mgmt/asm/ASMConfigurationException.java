package oracle.ops.mgmt.asm;

/**
 * A failure to read the ASM configuration. Its message can be replaced, so that a caller can add
 * the reason of a fallback that failed too.
 */
public class ASMConfigurationException extends Exception
{
  private String m_message;

  public ASMConfigurationException(String msg)
  {
    m_message = msg;
  }

  public void setMessage(String msg)
  {
    m_message = msg;
  }

  public String getMessage()
  {
    return m_message;
  }
}
