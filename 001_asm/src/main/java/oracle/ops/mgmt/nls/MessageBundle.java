package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * The message texts of one facility, read from the resource bundle
 * oracle/ops/mgmt/nls/&lt;facility&gt;.properties, keyed by message number.
 */
public class MessageBundle
{
  private static final Hashtable s_bundles = new Hashtable();

  private final String m_facility;
  private final ResourceBundle m_bundle;

  private MessageBundle(String facility)
  {
    m_facility = facility;
    m_bundle = ResourceBundle.getBundle("oracle.ops.mgmt.nls." + facility);
  }

  public static synchronized MessageBundle getMessageBundle(String facility)
  {
    MessageBundle mb = (MessageBundle)s_bundles.get(facility);
    if (mb == null)
    {
      mb = new MessageBundle(facility);
      s_bundles.put(facility, mb);
    }
    return mb;
  }

  public String getMessage(String id, boolean withId)
  {
    return getMessage(id, withId, new String[0]);
  }

  /**
   * @param withId puts the facility and number in front, as in "PRKS-1009 : ..."
   */
  public String getMessage(String id, boolean withId, String[] args)
  {
    String text = MessageFormat.format(m_bundle.getString(id), (Object[])args);
    return withId ? m_facility.toUpperCase() + "-" + id + " : " + text : text;
  }
}
