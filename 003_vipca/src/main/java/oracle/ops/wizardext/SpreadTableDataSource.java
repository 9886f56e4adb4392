package oracle.ops.wizardext;

import oracle.ewt.dataSource.NullOneDDataSource;

/**
 * The data of an editable table whose column headers a subclass creates.
 */
public abstract class SpreadTableDataSource
{
  /**
   * @param rowDataSource the row headers' source; these tables have none
   */
  protected SpreadTableDataSource(NullOneDDataSource rowDataSource)
  {
    createHeaderArray();
  }

  protected abstract void createHeaderArray();
}
