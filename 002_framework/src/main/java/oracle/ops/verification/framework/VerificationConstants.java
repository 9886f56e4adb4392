/*
 * Shares the platform file separator, read from the file.separator property.
 */
package oracle.ops.verification.framework;

public interface VerificationConstants
{
  String FILE_SEPARATOR = System.getProperty("file.separator");
}
