/*
 * Builds the CAData and VIP table that VIPCATest also uses, and shows the interface selection page
 * in a window. The page is given CAData's interfaces when it is built, and CAData's interfaces and
 * the table are printed only after the page's validate() accepts Next.
 */
package oracle.ops.vipca;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ewt.dataSource.NullOneDDataSource;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.rawdevice.NetworkInterface;
import oracle.ops.wizardext.OutputHandler;

/**
 * Fills CAData with two nodes (one with a configured VIP) and a few interfaces, shows the
 * interface selection page in a window the way the wizard does, and, when Next is accepted,
 * prints what CAData holds and the VIP table's rows. Needs a display.
 */
public class VIPCAExample
{
  static CAData fill()
  {
    // fill sets its values on the object getInstance returns; VIPCATest expects the second eth0 to
    // be dropped and the nodes to come back as RACNODE1, racnode2.
    CAData data = CAData.getInstance();
    data.setOutputHandler(new OutputHandler());
    data.setNetworkInterfaces(new NetworkInterface[] {new NetworkInterface("eth0"),
      new NetworkInterface("eth1|d100"), new NetworkInterface("bond0"), new NetworkInterface("eth0")});
    data.setNodeList(new String[] {"racnode2", "RACNODE1"});
    // Only RACNODE1 gets a configured VIP, so racnode2's row starts with an empty name and
    // address.
    data.setVIPAddress("RACNODE1", new VIPAddress("racnode1-vip", "192.0.2.11", "255.255.252.0", true));
    return data;
  }

  static VIPEntryDataSource table(CAData data)
  {
    VIPEntryDataSource table = new VIPEntryDataSource(new NullOneDDataSource());
    // The row count comes from the node count, so the table has one row per node.
    table.setRowCount(data.getNumNodes());
    table.loadData(data);
    return table;
  }

  static void print(CAData data, VIPEntryDataSource table)
  {
    System.out.println("CAData interfaces: " + String.join(", ", data.getInterfaces()));
    // A header line from the single-argument getData, then each row with its editable flag in the
    // last column.
    for (int col = 0; col < table.getColumnCount(); col++)
      System.out.printf("%-16s", table.getData(col));
    System.out.println("editable");
    for (int row = 0; row < table.getRowCount(); row++)
    {
      for (int col = 0; col < table.getColumnCount(); col++)
        System.out.printf("%-16s", table.getData(col, row));
      System.out.println(table.isEditableRow(row));
    }
  }

  public static void main(String[] args)
  {
    final CAData data = fill();
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        // The page and frame are built on the event dispatch thread, as Swing requires.
        final InterfaceSelectionPage page = new InterfaceSelectionPage(data.getInterfaces());
        final JFrame frame = new JFrame(page.getLabel());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new JLabel(new ImageIcon(page.getImage())), BorderLayout.WEST);
        frame.add(page.display(), BorderLayout.CENTER);
        JButton next = new JButton("Next");
        // When validate refuses, nothing is printed and the window stays open for another choice.
        next.addActionListener(e -> {
          if (page.validate())
          {
            print(data, table(data));
            frame.dispose();
          }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(next);
        frame.add(buttons, BorderLayout.SOUTH);
        frame.setSize(520, 420);
        frame.setVisible(true);
      }
    });
  }
}
