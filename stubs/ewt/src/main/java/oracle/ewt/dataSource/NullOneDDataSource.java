package oracle.ewt.dataSource;

/**
 * Stand-in for the UI toolkit's one-dimensional data source that holds no items, as given for
 * a table without row headers.
 */
public class NullOneDDataSource
{
}
