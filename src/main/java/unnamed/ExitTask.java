package unnamed;

import javax.swing.JFrame;

/**
 * Runnable task that exits the application once the user has saved or
 * discarded changes of the open document.
 *
 */
final class ExitTask implements Runnable {

  /** Viewer controller. */
  private final SignViewerController viewer;

  /**
   * Constructs a new exit task.
   *
   * @param viewer Viewer controller.
   */
  ExitTask(SignViewerController viewer) {
    this.viewer = viewer;
  }

  /**
   * Saves the settings, disposes the viewer and ends the program, unless the
   * user cancels closing the document.
   */
  @Override
  public void run() {
    if (!viewer.confirmCloseDocument()) {
      return;
    }
    UserSettings.getInstance().saveSettings();
    JFrame frame = viewer.getViewerFrame();
    viewer.dispose();
    if (frame != null) {
      frame.dispose();
    }
    System.exit(0);
  }
}
