package oracle.ewt.lwAWT;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Stand-in for the UI toolkit's lightweight list of strings: a Swing list.
 */
public class LWList extends JList
{
  private final DefaultListModel m_items = new DefaultListModel();

  /**
   * @param rows the number of visible rows
   * @param multipleSelections whether several items can be selected at once
   */
  public LWList(int rows, boolean multipleSelections)
  {
    setModel(m_items);
    setVisibleRowCount(rows);
    setSelectionMode(multipleSelections ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                        : ListSelectionModel.SINGLE_SELECTION);
  }

  public void addItem(String item)
  {
    m_items.addElement(item);
  }

  public void select(int index)
  {
    addSelectionInterval(index, index);
  }

  public void deselect(int index)
  {
    removeSelectionInterval(index, index);
  }

  /**
   * @return the selected items in list order; an empty array when none is selected
   */
  public String[] getSelectedItems()
  {
    return (String[])getSelectedValuesList().toArray(new String[0]);
  }
}
