package oracle.ops.vipca;

import java.util.Comparator;

/**
 * Orders node names ignoring case.
 */
class MyComparator implements Comparator
{
  public int compare(Object a, Object b)
  {
    return ((String)a).compareToIgnoreCase((String)b);
  }
}
