package unnamed;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

/**
 * Security callback that answers a document's password request with a
 * given password.
 *
 */
final class CertificateSecurityCallback implements SecurityCallback {

  /** Password of the document. */
  private final String password;

  /**
   * Creates the callback.
   *
   * @param viewer   Viewer controller that opens the document.
   * @param password Password of the document, or null to cancel.
   */
  CertificateSecurityCallback(SignViewerController viewer, String password) {
    this.password = password;
  }

  /**
   * Answers with the given password.
   *
   * @param document Document asking for the password.
   * @return The password.
   */
  @Override
  public String requestPassword(Document document) {
    return password;
  }
}
