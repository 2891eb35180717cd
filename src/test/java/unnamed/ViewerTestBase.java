package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the program once, as its main does, and gives the tests its viewer,
 * PDFs made with iText, a PKCS#12 keystore and a way to answer dialogs.
 */
abstract class ViewerTestBase {

  static SignViewerController viewer;
  static File dir;
  static File keyStore;

  /** An action that may throw. */
  interface Action {
    void run() throws Exception;
  }

  @BeforeAll
  static void startViewer() throws Exception {
    if (viewer == null) {
      dir = Files.createTempDirectory("security-test").toFile();
      keyStore = new File(dir, "signer.p12");
      Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "secret", "-keypass", "secret",
        "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Test Signer", "-validity", "30").inheritIO().start();
      assertEquals(0, keytool.waitFor());
      SwingUtilities.invokeAndWait(() -> viewer = SignViewer.start(new String[0]));
    }
  }

  /** Writes a one-page PDF with unsigned signature fields; "form.sig1" is field sig1 under parent form. */
  static File pdf(String name, String... fields) throws Exception {
    File file = new File(dir, name);
    Document document = new Document();
    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
    document.addTitle("Original");
    document.open();
    document.add(new Paragraph("A contract."));
    for (int i = 0; i < fields.length; i++) {
      PdfFormField field = PdfFormField.createSignature(writer);
      field.setWidget(new Rectangle(72 + 220 * i, 600, 272 + 220 * i, 660), null);
      field.setFlags(PdfAnnotation.FLAGS_PRINT);
      String[] names = fields[i].split("\\.");
      field.setFieldName(names[names.length - 1]);
      if (names.length > 1) {
        PdfFormField parent = PdfFormField.createEmpty(writer);
        parent.setFieldName(names[0]);
        parent.addKid(field);
        field = parent;
      }
      writer.addAnnotation(field);
    }
    document.close();
    return file;
  }

  /** Opens the file as File > Open does, discarding changes of the open document. */
  static void open(File file) {
    answering("No", () -> viewer.openFileInSomeViewer(file));
  }

  /** Signs the open document through the dialog's own code. */
  static List<String> sign(SignDialog dialog, String field, String password) {
    return answering("OK", () -> {
      if (field != null) {
        dialog.fieldCombo.setSelectedItem(field);
      } else {
        dialog.fieldCombo.setSelectedIndex(dialog.fieldCombo.getItemCount() - 1);
      }
      dialog.keyStoreField.setText(keyStore.getPath());
      dialog.passwordField.setText(password);
      dialog.sign();
    });
  }

  /**
   * Runs the action on the event thread, and then the tasks it queued,
   * pressing the given button in each dialog they show.
   *
   * @return the texts of the dialogs.
   */
  static List<String> answering(String button, Action action) {
    List<String> texts = new ArrayList<>();
    List<Window> seen = new ArrayList<>();
    Timer timer = new Timer(200, e -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof Dialog && window.isShowing() && !seen.contains(window)) {
          seen.add(window);
          StringBuilder text = new StringBuilder();
          AbstractButton answer = collect(window, button, text);
          texts.add(text.toString());
          if (answer != null) {
            answer.doClick();
          } else {
            window.dispose();
          }
        }
      }
    });
    timer.start();
    try {
      Exception[] failure = new Exception[1];
      SwingUtilities.invokeAndWait(() -> {
        try {
          action.run();
        } catch (Exception e) {
          failure[0] = e;
        }
      });
      // A dialog that a queued task shows lets later events run, so wait until it is answered.
      do {
        SwingUtilities.invokeAndWait(() -> { });
        Thread.sleep(100);
      } while (Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing()));
      if (failure[0] != null) {
        throw failure[0];
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    } finally {
      timer.stop();
    }
    return texts;
  }

  /** Collects the texts of labels and buttons; returns the button with the given text. */
  static AbstractButton collect(Component component, String button, StringBuilder text) {
    AbstractButton answer = null;
    if (component instanceof JLabel) {
      text.append(((JLabel) component).getText()).append('\n');
    } else if (component instanceof AbstractButton) {
      text.append(((AbstractButton) component).getText()).append('\n');
      if (button.equals(((AbstractButton) component).getText())) {
        answer = (AbstractButton) component;
      }
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        AbstractButton found = collect(child, button, text);
        answer = answer != null ? answer : found;
      }
    }
    return answer;
  }
}
