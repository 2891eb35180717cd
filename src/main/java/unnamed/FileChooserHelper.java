package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;

import org.icepdf.ri.common.FileExtensionUtils;

/**
 * File chooser and file helpers.
 *
 */
public final class FileChooserHelper {

  /** Private constructor. */
  private FileChooserHelper() {
  }

  /**
   * Lets the user choose the file to save a PDF document to.
   *
   * @param parent   Parent component.
   * @param fileName File name to preselect.
   * @return The chosen file, or null if the user cancelled.
   */
  public static File chooseSaveFile(Component parent, String fileName) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(Messages.getString("digiSigner.dialog.saveFile.title"));
    fileChooser.setFileFilter(FileExtensionUtils.getPDFFileFilter());
    if (fileName != null) {
      fileChooser.setSelectedFile(new File(fileName));
    }
    if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
      return fileChooser.getSelectedFile();
    }
    return null;
  }

  /**
   * Copies a file.
   *
   * @param from File to copy.
   * @param to   Copy to write.
   * @throws IOException if the copy fails.
   */
  public static void copyFile(File from, File to) throws IOException {
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
