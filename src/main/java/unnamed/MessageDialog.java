package unnamed;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Modal message dialog, with a link that opens a URI in the browser when
 * one is given.
 *
 */
public class MessageDialog extends JDialog {

  /** Logger for this class. */
  private static final Logger LOG = Logger.getLogger(MessageDialog.class.toString());

  /**
   * Creates a message dialog owned by a frame.
   *
   * @param owner   Owner frame, or null.
   * @param title   Title.
   * @param message Message.
   * @param uri     URI of the link, or null for none.
   */
  public MessageDialog(Frame owner, String title, String message, URI uri) {
    super(owner, title, true);
    init(message, uri);
  }

  /**
   * Creates a message dialog owned by a dialog.
   *
   * @param owner   Owner dialog.
   * @param title   Title.
   * @param message Message.
   * @param uri     URI of the link, or null for none.
   */
  public MessageDialog(Dialog owner, String title, String message, URI uri) {
    super(owner, title, true);
    init(message, uri);
  }

  /**
   * Creates a message dialog owned by a window.
   *
   * @param owner   Owner window.
   * @param title   Title.
   * @param message Message.
   * @param uri     URI of the link, or null for none.
   */
  public MessageDialog(Window owner, String title, String message, URI uri) {
    super(owner, title, ModalityType.APPLICATION_MODAL);
    init(message, uri);
  }

  /**
   * Lays out the message, the link and the OK button.
   *
   * @param message Message.
   * @param uri     URI of the link, or null for none.
   */
  private void init(String message, final URI uri) {
    Box content = Box.createVerticalBox();
    for (String line : message.split("\n")) {
      content.add(new JLabel(line));
    }
    if (uri != null) {
      JButton link = new JButton("<html><a href=''>" + uri + "</a></html>");
      link.setBorderPainted(false);
      link.setContentAreaFilled(false);
      link.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          try {
            Desktop.getDesktop().browse(uri);
          } catch (Exception ex) {
            LOG.log(Level.WARNING, "Failed to open " + uri, ex);
          }
        }
      });
      content.add(link);
    }
    JOptionPane pane = new JOptionPane(content, JOptionPane.INFORMATION_MESSAGE);
    pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        dispose();
      }
    });
    setContentPane(pane);
    pack();
    setLocationRelativeTo(getOwner());
  }
}
