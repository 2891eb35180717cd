package unnamed;

/**
 * Runnable task that warns that a document certified with no changes
 * allowed cannot be signed.
 *
 */
final class CertifiedDocumentWarningTask implements Runnable {

  /** Viewer controller. */
  private final SignViewerController viewer;

  /**
   * Constructs a new warning task.
   *
   * @param viewer Viewer controller.
   */
  CertifiedDocumentWarningTask(SignViewerController viewer) {
    this.viewer = viewer;
  }

  /**
   * Shows the warning and clears the tool selection.
   */
  @Override
  public void run() {
    Messages.showMessage(
      viewer.getViewerFrame(),
      "digiSigner.dialog.certifiedDocument.title",
      "digiSigner.dialog.certifiedDocument.msg");
    viewer.clearToolSelection();
  }
}
