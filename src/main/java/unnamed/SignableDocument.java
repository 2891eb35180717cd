package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.icepdf.core.pobjects.Document;

/**
 * A document that can be signed: it keeps where it is saved, whether it has
 * changed or been saved, its certification level and its signature fields.
 *
 */
public class SignableDocument extends Document {

  /** Path the document was opened from or last saved to. */
  private String saveLocation;

  /** True if the document has been saved since it changed. */
  private boolean saved;

  /** True if the document is as it was opened. */
  private boolean unchanged;

  /** Certification level, read by DocumentCacheHelper. */
  private CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;

  /** Signature fields with the index of their page, read by DocumentCacheHelper. */
  private Map<SignatureFieldWidget, Integer> signatureFields = new LinkedHashMap<SignatureFieldWidget, Integer>();

  /**
   * Loads the document from a file.
   *
   * @param filePath Path of the PDF file.
   * @throws FileNotFoundException if the file does not exist.
   */
  @Override
  public void setFile(String filePath) throws FileNotFoundException {
    try {
      super.setFile(filePath);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (Exception e) {
      // Other failures are unchecked, so that a caller declares only the missing file.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Gets the save location.
   * @return Path the document was opened from or last saved to.
   */
  public final String getSaveLocation() {
    return saveLocation;
  }

  /**
   * Sets the save location.
   * @param saveLocation Path the document was opened from or last saved to.
   */
  public final void setSaveLocation(String saveLocation) {
    this.saveLocation = saveLocation;
  }

  /**
   * Checks if the document has been saved.
   * @return True, if the document has been saved since it changed.
   */
  public final boolean isSaved() {
    return saved;
  }

  /**
   * Sets whether the document has been saved.
   * @param saved True, if the document has been saved.
   */
  public final void setSaved(boolean saved) {
    this.saved = saved;
  }

  /**
   * Checks if the document is as it was opened.
   * @return True, if the document has not changed.
   */
  public final boolean isUnchanged() {
    return unchanged;
  }

  /**
   * Sets whether the document is as it was opened.
   * @param unchanged True, if the document has not changed.
   */
  public final void setUnchanged(boolean unchanged) {
    this.unchanged = unchanged;
  }

  /**
   * Gets the file name to offer when saving the document.
   * @return The save location, or the document location when there is none.
   */
  public final String getSaveFileName() {
    return saveLocation != null ? saveLocation : getDocumentLocation();
  }

  /**
   * Gets the name of the document to show to the user.
   * @return The file name of the document.
   */
  public final String getDisplayName() {
    return new File(getSaveFileName()).getName();
  }

  /**
   * Gets the certification level.
   * @return The certification level.
   */
  public final CertificationLevelEnum getCertificationLevel() {
    return certificationLevel;
  }

  /**
   * Sets the certification level.
   * @param certificationLevel The certification level.
   */
  public final void setCertificationLevel(CertificationLevelEnum certificationLevel) {
    this.certificationLevel = certificationLevel;
  }

  /**
   * Gets the signature fields.
   * @return The signature fields, each with the index of its page.
   */
  public final Map<SignatureFieldWidget, Integer> getSignatureFields() {
    return signatureFields;
  }

  /**
   * Sets the signature fields.
   * @param signatureFields The signature fields, each with the index of its page.
   */
  public final void setSignatureFields(Map<SignatureFieldWidget, Integer> signatureFields) {
    this.signatureFields = signatureFields;
  }
}
