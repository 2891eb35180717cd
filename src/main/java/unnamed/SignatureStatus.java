package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * Verification result of one signature.
 *
 */
public final class SignatureStatus {

  /** True if the signed bytes are as they were signed. */
  private final boolean intact;

  /** True if the signature covers the whole document, not only a revision. */
  private final boolean wholeDocument;

  /** Subject of the signing certificate. */
  private final String signer;

  /** Signing time. */
  private final Date signTime;

  /**
   * Creates a signature status.
   *
   * @param intact        true if the signed bytes are as they were signed.
   * @param wholeDocument true if the signature covers the whole document.
   * @param signer        subject of the signing certificate.
   * @param signTime      signing time.
   */
  public SignatureStatus(boolean intact, boolean wholeDocument, String signer, Date signTime) {
    this.intact = intact;
    this.wholeDocument = wholeDocument;
    this.signer = signer;
    this.signTime = signTime;
  }

  /**
   * Checks if the signed bytes are as they were signed.
   * @return True, if the signature is intact.
   */
  public boolean isIntact() {
    return intact;
  }

  /**
   * Checks if the signature covers the whole document.
   * @return True for the whole document, false for an earlier revision.
   */
  public boolean isWholeDocument() {
    return wholeDocument;
  }

  /**
   * Describes the result for the user.
   * @return Intact or altered, whole document or revision, signer and time.
   */
  public String getSummary() {
    return Messages.formatString(
      "digiSigner.signatureStatus.summary",
      Messages.getString(intact ? "digiSigner.signatureStatus.intact" : "digiSigner.signatureStatus.altered"),
      Messages.getString(wholeDocument ? "digiSigner.signatureStatus.wholeDocument" : "digiSigner.signatureStatus.revision"),
      signer,
      signTime == null ? "" : DateFormat.getDateTimeInstance().format(signTime));
  }
}
