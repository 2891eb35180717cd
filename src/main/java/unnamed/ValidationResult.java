package unnamed;

import com.digisigner.gui.common.sigver.SignatureStatusEnum;

/**
 * Result of the validation of one signature.
 *
 */
public final class ValidationResult {

  /** State of the validation. */
  private final SignatureStatusEnum status;

  /** Status of the signature. */
  private final SignatureStatus signatureStatus;

  /**
   * Creates a validation result.
   *
   * @param status          state of the validation.
   * @param signatureStatus status of the signature.
   */
  public ValidationResult(SignatureStatusEnum status, SignatureStatus signatureStatus) {
    this.status = status;
    this.signatureStatus = signatureStatus;
  }

  /**
   * Gets the state of the validation.
   * @return State of the validation.
   */
  public SignatureStatusEnum getStatus() {
    return status;
  }

  /**
   * Gets the status of the signature.
   * @return Status of the signature.
   */
  public SignatureStatus getSignatureStatus() {
    return signatureStatus;
  }
}
