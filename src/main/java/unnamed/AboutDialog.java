package unnamed;

import javax.swing.JFrame;

/**
 * About dialog with the versions of the application and of the viewer.
 *
 */
public class AboutDialog extends MessageDialog {

  /**
   * Creates the about dialog.
   *
   * @param owner Owner frame.
   */
  public AboutDialog(JFrame owner) {
    super(
      owner,
      Messages.getString("digiSigner.dialog.about.title"),
      Messages.formatString(
        "digiSigner.dialog.about.msg",
        UserSettings.getVersion(),
        UserSettings.getProductVersionString()),
      null);
  }
}
