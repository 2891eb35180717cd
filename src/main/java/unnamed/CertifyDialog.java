package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;

import javax.swing.JComboBox;

/**
 * Certify Document dialog: the sign dialog with a certification level.
 * Without an open document it first lets the user open one; a document that
 * already holds a signature cannot be certified.
 *
 */
public class CertifyDialog extends SignDialog {

  /** Certification levels, from no changes allowed on. */
  final JComboBox<String> levelCombo = new JComboBox<String>();

  /**
   * Creates the dialog for certifying the open document.
   *
   * @param viewer Viewer controller.
   */
  public CertifyDialog(SignViewerController viewer) {
    super(viewer, null);
    setTitle(Messages.getString("digiSigner.dialog.certify.title"));
    signButton.setText(Messages.getString("digiSigner.dialog.certify.button"));
    CertificationLevelEnum[] levels = CertificationLevelEnum.values();
    for (int i = 1; i < levels.length; i++) {
      levelCombo.addItem(Messages.getString("digiSigner.certificationLevel." + levels[i].name()));
    }
    addRow("digiSigner.dialog.certify.level", levelCombo);
  }

  /**
   * Gets the chosen certification level.
   *
   * @return The chosen certification level.
   */
  @Override
  protected CertificationLevelEnum getCertificationLevel() {
    return CertificationLevelEnum.values()[levelCombo.getSelectedIndex() + 1];
  }

  /**
   * Lets the user open a document if none is open, then shows the dialog,
   * unless the document already holds a signature.
   */
  @Override
  public void open() {
    if (viewer.getSignableDocument() == null) {
      viewer.openFile();
      if (viewer.getSignableDocument() == null) {
        viewer.clearToolSelection();
        return;
      }
      fillFields();
    }
    for (SignatureFieldWidget field : viewer.getSignableDocument().getSignatureFields().keySet()) {
      if (!field.isUnsigned()) {
        Messages.showMessage(viewer.getViewerFrame(), "digiSigner.dialog.certify.title", "digiSigner.dialog.certify.signed.msg");
        viewer.clearToolSelection();
        return;
      }
    }
    super.open();
  }
}
