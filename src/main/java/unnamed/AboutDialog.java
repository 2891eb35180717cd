package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * About dialog with the versions of the application and of the viewer.
 *
 */
public class AboutDialog extends JDialog {

  /**
   * Creates the about dialog.
   *
   * @param owner Owner frame.
   */
  public AboutDialog(JFrame owner) {
    super(owner, Messages.getString("digiSigner.dialog.about.title"), true);
    JOptionPane pane = new JOptionPane(
      Messages.formatString(
        "digiSigner.dialog.about.msg",
        UserSettings.getVersion(),
        UserSettings.getProductVersionString()),
      JOptionPane.INFORMATION_MESSAGE);
    pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        dispose();
      }
    });
    setContentPane(pane);
    pack();
    setLocationRelativeTo(owner);
  }
}
