package unnamed;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Runnable task that verifies the signatures of the open document, shows
 * each result in the signature panel and in a dialog, and sums them up on
 * the status line.
 *
 */
final class VerifyDialog implements Runnable {

  /** Viewer controller. */
  private final SignViewerController viewer;

  /**
   * Constructs a new verification task.
   *
   * @param viewer Viewer controller.
   */
  VerifyDialog(SignViewerController viewer) {
    this.viewer = viewer;
  }

  /**
   * Verifies the signatures and shows the results.
   */
  @Override
  public void run() {
    viewer.clearStatus();
    try {
      List<String> results = verify();
      if (results.isEmpty()) {
        Messages.showMessage(viewer.getViewerFrame(), "digiSigner.dialog.verify.title", "digiSigner.dialog.verify.noSignatures.msg");
      } else {
        viewer.showUtilityPanel(viewer.getSignatureController().signaturePanel);
        JOptionPane.showMessageDialog(viewer.getViewerFrame(), results.toArray(),
          Messages.getString("digiSigner.dialog.verify.title"), JOptionPane.INFORMATION_MESSAGE);
      }
    } catch (Exception e) {
      ErrorDialogs.showError(e, viewer.getViewerFrame(), true, "digiSigner.dialog.verify.error.msg", new String[] {e.getMessage()});
    } finally {
      viewer.clearToolSelection();
    }
  }

  /**
   * Verifies each signature of the open document with iText, adds its result
   * to the viewer and sums the results up on the status line.
   *
   * @return A description of each signature's result.
   * @throws Exception if the document cannot be read.
   */
  List<String> verify() throws Exception {
    List<String> results = new ArrayList<String>();
    int intact = 0;
    PdfReader reader = new PdfReader(viewer.getSignableDocument().getDocumentLocation());
    try {
      AcroFields fields = reader.getAcroFields();
      for (String name : fields.getSignatureNames()) {
        PdfPKCS7 pkcs7 = fields.verifySignature(name);
        SignatureStatus status = new SignatureStatus(
          pkcs7.verify(),
          fields.signatureCoversWholeDocument(name),
          pkcs7.getSigningCertificate().getSubjectX500Principal().getName(),
          pkcs7.getSignDate().getTime());
        viewer.addValidationResult(name, status);
        results.add(Messages.formatString("digiSigner.signaturePanel.field", name, status.getSummary()));
        if (status.isIntact()) {
          intact++;
        }
      }
    } finally {
      reader.close();
    }
    String summary = Messages.formatString("digiSigner.status.verified",
      String.valueOf(results.size()), String.valueOf(intact), String.valueOf(results.size() - intact));
    if (intact < results.size()) {
      viewer.setErrorStatus(summary);
    } else if (!results.isEmpty()) {
      viewer.updateStatus(summary);
    }
    return results;
  }
}
