package unnamed;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Error dialogs.
 *
 */
public final class ErrorDialogs {

  /** Logger for this class. */
  private static final Logger LOG = Logger.getLogger(ErrorDialogs.class.toString());

  /** Private constructor. */
  private ErrorDialogs() {
  }

  /**
   * Shows an error dialog with a formatted message.
   *
   * @param e          The exception that caused the error.
   * @param parent     Parent component.
   * @param log        True to log the exception.
   * @param messageKey Message text key.
   * @param values     Values to replace the {0} tokens of the message with.
   */
  public static void showError(Exception e, Component parent, boolean log, String messageKey, String[] values) {
    if (log) {
      LOG.log(Level.SEVERE, "Error", e);
    }
    JOptionPane.showMessageDialog(
      parent,
      Messages.formatString(messageKey, values),
      Messages.getString("digiSigner.dialog.error.title"),
      JOptionPane.ERROR_MESSAGE);
  }
}
