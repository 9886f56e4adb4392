package oracle.ops.verification.framework.config;

import oracle.ops.verification.framework.engine.ResultSet;

/**
 * A constraint whose value can be compared across nodes, against a reference node or without one.
 */
public interface PeerCompatible
{
  boolean checkCompatibility(String[] nodeList, String refNode, ResultSet resultSet)
    throws InvalidConstraintDataException;

  void reportCompatibility(ResultSet resultSet);

  void reportCompatibility(String refNode, ResultSet resultSet);
}
