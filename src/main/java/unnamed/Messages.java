package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Internationalization Messages class.
 *
 */
public abstract class Messages {

  /**
   * Resource bundle for this class.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle("com.digisigner.gui.common.digi.DigiResources");

  /** Private constructor. */
  private Messages() {
  }

  /**
   * Gets resource bundle.
   * @return Resource bundle.
   */
  public static ResourceBundle getBundle() {
    return bundle;
  }

  /**
   * Gets a string for the given key from this resource bundle.
   * @param key The key for the desired string
   * @return String The desired string
   */
  public static String getString(String key) {
    // Throws MissingResourceException when the key is not in the bundle.
    return bundle.getString(key);
  }

  /**
   * Formats the string given by key in the resource bundle
   * to replace the {0} tokens with values from the optional array of
   * strings.
   *
   * @param key Key to look up in the resource bundle.
   * @param values Optional array of string values to replace {0} tokens with.
   *
   * @return Localized formatted string.
   */
  public static String formatString(String key, String... values) {
    // MessageFormat treats single quotes as escapes, so a literal apostrophe in a bundle pattern
    // must be written twice. The values fill {0}, {1} and so on in order.
    return MessageFormat.format(bundle.getString(key), (Object[]) values);
  }

  /**
   * Show message dialog with formatted title and message, with no link in the message.
   *
   * @param parent            Parent window.
   * @param titleKey          Message title key.
   * @param messageKey        Message text.
   * @param formatValues      Optional array of string values to replace {0} tokens with.
   */
  public static void showMessage(Window parent, String titleKey, String messageKey, String... formatValues) {
    showMessage(parent, null, titleKey, messageKey, formatValues);
  }

  /**
   * Show message dialog with formatted title and message, along with a clickable
   * link in the message.
   *
   * @param parent            Parent window.
   * @param clickableUri      Clickable link if any.
   * @param titleKey          Message title key.
   * @param messageKey        Message text.
   * @param formatValues      Optional array of string values to replace {0} tokens with.
   */
  public static void showMessage(Window parent, URI clickableUri, String titleKey, String messageKey, String... formatValues) {
    MessageDialog dialog;
    // A null parent goes through the Frame constructor, since casting null is allowed. A Dialog
    // owner gets the Dialog constructor, and any other Window gets the generic one.
    if (parent instanceof Frame || parent == null) {
      dialog = new MessageDialog((Frame) parent, bundle.getString(titleKey), formatString(messageKey, formatValues), clickableUri);
    } else {
      if (parent instanceof Dialog) {
        dialog = new MessageDialog((Dialog) parent, bundle.getString(titleKey), formatString(messageKey, formatValues), clickableUri);
      } else {
        dialog = new MessageDialog(parent, bundle.getString(titleKey), formatString(messageKey, formatValues), clickableUri);
      }
    }
    dialog.setVisible(true);
  }
}
