package unnamed;

/**
 * Runnable task for launching the Sign Document dialog.
 *
 */
final class SignatureDialogTask implements Runnable {

  /**
   * Viewer controller.
   */
  private SignViewerController viewer;

  /**
   * Constructs a new task for launching the Sign Document dialog.
   *
   * @param viewer Viewer controller.
   */
  SignatureDialogTask(SignViewerController viewer) {
    this.viewer = viewer;
  }

  /**
   * Opens the Sign Document dialog.
   */
  @Override
  public final void run() {
    // Runs later on the event dispatch thread, and each run builds and opens a new SignDialog.
    SignDialog signDialog = new SignDialog(viewer);
    signDialog.open();
  }

}
