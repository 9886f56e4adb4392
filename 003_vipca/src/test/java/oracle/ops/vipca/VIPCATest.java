/*
 * Tests CAData, the interface selection page and the VIP table headlessly. Each test starts from
 * VIPCAExample.fill, so the data holds two nodes, one with a configured VIP, and three interfaces.
 * Without a display OutputHandler writes to standard error, which the page test captures. button()
 * finds a page's buttons by their text, and row() reads one table row.
 */
package oracle.ops.vipca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.ewt.lwAWT.LWButton;
import oracle.ops.mgmt.nodeapps.VIPAddress;

import org.junit.Before;
import org.junit.Test;

/**
 * CAData, the interface selection page and the VIP table, without a display.
 */
public class VIPCATest
{
  private CAData m_data;

  @Before
  public void fill()
  {
    m_data = VIPCAExample.fill();
    // The overall status is set back to SUCCESS because, as failureSticks shows, a FAILURE run
    // status stays in it.
    m_data.setOverallRunStatus(CAData.SUCCESS);
  }

  @Test
  public void interfacesAndNodesAreKeptClean()
  {
    // A null interface and a repeated bond0 are both expected to be ignored, leaving insertion
    // order.
    m_data.addInterface(null);
    m_data.addInterface("bond0");
    assertArrayEquals(new String[] {"eth0", "eth1|d100", "bond0"}, m_data.getInterfaces());
    // The nodes were set as racnode2, RACNODE1 and are expected back sorted ignoring case, while
    // isValidNodeName matches case.
    assertArrayEquals(new String[] {"RACNODE1", "racnode2"}, m_data.getNodeList());
    assertTrue(m_data.isValidNodeName("racnode2"));
    assertFalse(m_data.isValidNodeName("RACNODE2"));
  }

  @Test
  public void vipAddressesAndConflicts()
  {
    m_data.setVIPAddress("nodeA", new VIPAddress("nodeA-vip", "198.51.100.1", "255.255.255.0", true));
    m_data.setVIPAddress("nodeB", new VIPAddress("nodeB-vip", "198.51.100.2", "255.255.255.0", false));
    assertTrue(m_data.isVIPConfigured("nodeA"));
    assertFalse(m_data.isVIPConfigured("nodeB"));
    assertFalse(m_data.isVIPConfigured("nodeC"));
    // An address counts as used when another node holds it, by address or by alias name; a node's
    // own alias does not count.
    assertTrue(m_data.isIPAlreadyUsed("nodeB", "198.51.100.1"));
    assertTrue(m_data.isIPAlreadyUsed("nodeB", "nodeA-vip"));
    assertFalse(m_data.isIPAlreadyUsed("nodeA", "nodeA-vip"));
    assertFalse(m_data.isIPAlreadyUsed("nodeB", "198.51.100.9"));
    assertEquals("nodeA-vip", m_data.getIPName("nodeA"));
    assertEquals("198.51.100.2", m_data.getIPAddress("nodeB"));
    assertEquals("255.255.255.0", m_data.getIPNetmask("nodeA"));
    assertNull(m_data.getIPNetmask("nodeC"));
  }

  @Test
  public void failureSticks()
  {
    m_data.setRunStatus(CAData.FAILURE);
    // The run status takes the latest value, while the overall status keeps the FAILURE.
    m_data.setRunStatus(CAData.SUCCESS);
    assertEquals(CAData.SUCCESS, m_data.getRunStatus());
    assertEquals(CAData.FAILURE, m_data.getOverallRunStatus());
  }

  @Test
  public void nodeAppsAndSummaries()
  {
    m_data.setNodeAppAddedForNode(CAData.GSD, "nodeG");
    assertTrue(m_data.isNodeAppAddedForNode(CAData.GSD, "nodeG"));
    assertFalse(m_data.isNodeAppAddedForNode(CAData.ONS, "nodeG"));
    m_data.addSummaryText(CAData.OEM, "one");
    m_data.addSummaryText(CAData.OEM, "two");
    // Each text is followed by <br>; an index with no texts gives just <br>.
    assertTrue(m_data.getSummaryText(CAData.OEM).endsWith("one<br>two<br>"));
    assertEquals("<br>", m_data.getSummaryText(9));
  }

  @Test
  public void dumpPathAndInterfaceEncoding()
  {
    m_data.setOracleHome("/oh");
    // The path is the Oracle home, then log, the node, racg, and the resource name with .log.
    assertEquals("/oh/log/n1/racg/ora.n1.vip.log", m_data.getRACGDumpFile("n1", "ora.n1.vip"));
    // True turns each dot into |d, so eth0.1.2 becomes eth0|d1|d2; false reverses this, and a name
    // without dots is returned unchanged.
    assertEquals("eth0|d1|d2", m_data.getConvertedInterface("eth0.1.2", true));
    assertEquals("eth0.1.2", m_data.getConvertedInterface("eth0|d1|d2", false));
    assertEquals("eth0", m_data.getConvertedInterface("eth0", false));
  }

  /**
   * Depth-first search that returns the first LWButton with this text, or null when none exists.
   */
  private static LWButton button(Container parent, String text)
  {
    Component[] children = parent.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof LWButton && ((LWButton)children[i]).getText().equals(text))
        return (LWButton)children[i];
      if (children[i] instanceof Container && button((Container)children[i], text) != null)
        return button((Container)children[i], text);
    }
    return null;
  }

  @Test
  public void interfaceSelectionPageStoresEncodedSelection()
  {
    InterfaceSelectionPage page = new InterfaceSelectionPage(m_data.getInterfaces());
    Container area = page.display();
    // The page starts with every interface selected and shows them with dots, such as eth1.100 for
    // eth1|d100.
    assertArrayEquals(new String[] {"eth0", "eth1.100", "bond0"}, page.getSelectedInterfaces());

    button(area, "Deselect All").doClick();
    assertEquals(0, page.getSelectedInterfaces().length);
    PrintStream stderr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // System.err is swapped to capture the headless alert, and is restored in finally even when
    // the assertion fails.
    System.setErr(new PrintStream(err, true));
    try
    {
      assertFalse(page.validate());
    }
    finally
    {
      System.setErr(stderr);
    }
    assertEquals("Select at least one network interface.", err.toString().trim());
    // A refused validate leaves CAData's three interfaces untouched.
    assertEquals(3, m_data.getNumInterfaces());

    button(area, "Select All").doClick();
    assertTrue(page.validate());
    // An accepted validate stores the selection in the |d form.
    assertArrayEquals(new String[] {"eth0", "eth1|d100", "bond0"}, m_data.getInterfaces());
  }

  @Test
  public void vipTableRowsAndNetmaskRule()
  {
    VIPEntryDataSource table = VIPCAExample.table(m_data);
    assertEquals("IP Alias Name", table.getData(VIPEntryDataSource.IPADDR_NAME));
    assertArrayEquals(new Object[] {"RACNODE1", "racnode1-vip", "192.0.2.11", "255.255.252.0"}, row(table, 0));
    // The unconfigured node's netmask is copied from RACNODE1's configured VIP.
    assertArrayEquals(new Object[] {"racnode2", "", "", "255.255.252.0"}, row(table, 1));
    assertFalse(table.isEditableRow(0));
    // Row 2 is past the last row and is reported as not editable.
    assertFalse(table.isEditableRow(2));

    m_data.setNodeList(new String[] {"x2", "x1"});
    table = VIPCAExample.table(m_data);
    assertArrayEquals(new Object[] {"x1", "", "", "255.255.255.0"}, row(table, 0));
  }

  @Test
  public void vipTableEditRules()
  {
    VIPEntryDataSource table = VIPCAExample.table(m_data);
    // The edits to row 0, whose VIP is configured, are expected to be ignored.
    table.setData(VIPEntryDataSource.IPADDR_ADDR, 0, "10.0.0.1");
    table.setData(VIPEntryDataSource.IPADDR_ADDR, 1, "192.0.2.12");
    table.setData(VIPEntryDataSource.IPADDR_NAME, 1, "racnode2-vip");
    // The netmask and node name edits are expected to be ignored while another node's VIP sets the
    // netmask.
    table.setData(VIPEntryDataSource.IP_NETMASK, 1, "255.0.0.0");
    table.setData(VIPEntryDataSource.NODE_NAME, 1, "other");
    assertArrayEquals(new Object[] {"RACNODE1", "racnode1-vip", "192.0.2.11", "255.255.252.0"}, row(table, 0));
    assertArrayEquals(new Object[] {"racnode2", "racnode2-vip", "192.0.2.12", "255.255.252.0"}, row(table, 1));

    m_data.setNodeList(new String[] {"x1"});
    table = VIPCAExample.table(m_data);
    // With only x1 listed, the netmask edit is kept.
    table.setData(VIPEntryDataSource.IP_NETMASK, 0, "255.0.0.0");
    assertEquals("255.0.0.0", table.getData(VIPEntryDataSource.IP_NETMASK, 0));
  }

  private static Object[] row(VIPEntryDataSource table, int row)
  {
    Object[] values = new Object[table.getColumnCount()];
    for (int col = 0; col < values.length; col++)
      values[col] = table.getData(col, row);
    return values;
  }
}
