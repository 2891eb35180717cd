/*
 * Exercises the single SignViewerController that ViewerTestBase starts once and shares between all
 * tests, so each test first opens its own PDF or closes the current one instead of relying on
 * earlier state. Every viewer call goes through answering, which runs it on the event thread,
 * presses the named button in each dialog it raises, and returns the dialog texts for assertions.
 * The tests check the Signature menu's enabled items, the frame title, SignableDocument's saved
 * and unchanged flags, the status label, the settings file and message texts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Tests of the viewer itself: start, open, save as, close, reopen, about, status, settings and messages. */
class ViewerTest extends ViewerTestBase {

  @Test
  void startShowsTheSignatureToolsAndOpeningEnablesThem() throws Exception {
    // Closing first, answering No to any change prompt, gives the menu checks a viewer with no
    // document whichever test ran before.
    answering("No", () -> viewer.closeDocument());
    JFrame frame = viewer.getViewerFrame();
    JMenuBar bar = frame.getJMenuBar();
    JMenu menu = bar.getMenu(bar.getMenuCount() - 2);
    assertEquals("Signature", menu.getText());
    assertEquals(4, menu.getItemCount());
    // With no document, items 0 and 3 are disabled while item 2 stays enabled; after opening,
    // items 0, 1 and 3 become enabled.
    assertFalse(menu.getItem(0).isEnabled());
    assertFalse(menu.getItem(3).isEnabled());
    assertTrue(menu.getItem(2).isEnabled());
    assertTrue(viewer.utilityTabbedPane.indexOfComponent(viewer.getSignatureController().signaturePanel) >= 0);
    assertTrue(SwingUtilities.isDescendingFrom(viewer.getSignatureController().statusLabel, frame));
    assertTrue(frame.isShowing());

    File file = pdf("open.pdf");
    open(file);
    assertTrue(viewer.getDocument() instanceof SignableDocument);
    assertTrue(viewer.getSignableDocument().isUnchanged());
    assertTrue(frame.getTitle().contains(file.getPath()));
    assertTrue(menu.getItem(0).isEnabled());
    assertTrue(menu.getItem(1).isEnabled());
    assertTrue(menu.getItem(3).isEnabled());
  }

  @Test
  void saveAsCopiesTheSignedDocumentAndMarksItSaved() throws Exception {
    // One unsigned field named sig0 lets sign select it by name.
    open(pdf("save.pdf", "sig0"));
    sign(new SignDialog(viewer), "sig0", "secret");
    SignableDocument document = viewer.getSignableDocument();
    assertFalse(document.isSaved());
    File target = new File(dir, "saved.pdf");
    answering("OK", () -> viewer.saveDocumentAs(target));
    assertTrue(document.isSaved());
    assertEquals(target.getAbsolutePath(), document.getSaveLocation());
    assertTrue(viewer.getViewerFrame().getTitle().contains(target.getAbsolutePath()));
    // The target must match the file at the document location byte for byte, so save as copies the
    // signed file unchanged.
    assertArrayEquals(Files.readAllBytes(new File(document.getDocumentLocation()).toPath()),
      Files.readAllBytes(target.toPath()));

    String title = viewer.getViewerFrame().getTitle();
    // Saving onto the document's own location must leave the title as it was.
    answering("OK", () -> viewer.saveDocumentAs(new File(document.getDocumentLocation())));
    assertEquals(title, viewer.getViewerFrame().getTitle());

    // After closeDocument there is no document, so saveFile shows a single dialog whose text says
    // it could not save.
    List<String> texts = answering("OK", () -> {
      viewer.closeDocument();
      viewer.saveFile();
    });
    assertTrue(texts.get(0).contains("could not save"));
  }

  @Test
  void closingAChangedUnsavedDocumentAsksFirst() throws Exception {
    open(pdf("close.pdf", "sig0"));
    // An unchanged document closes without a prompt: confirmCloseDocument returns true and no
    // dialog text is collected.
    assertTrue(answering("Cancel", () -> assertTrue(viewer.confirmCloseDocument())).isEmpty());
    sign(new SignDialog(viewer), "sig0", "secret");
    // Cancel on the has-changed prompt keeps the signed document open.
    List<String> texts = answering("Cancel", () -> viewer.closeDocument());
    assertTrue(texts.get(0).contains("has changed"));
    assertNotNull(viewer.getDocument());
    // Yes opens the save chooser; cancelling it keeps the document open.
    answering("Yes", () -> assertFalse(viewer.confirmCloseDocument()));
    answering("No", () -> viewer.closeDocument());
    assertNull(viewer.getDocument());
  }

  @Test
  void reopenWithPasswordKeepsTheViewAndMarksTheDocumentUnsaved() throws Exception {
    File plain = pdf("plain.pdf");
    File locked = new File(dir, "locked.pdf");
    // Encrypts plain.pdf into locked.pdf with user password pw, AES-128 and printing allowed.
    PdfStamper stamper = new PdfStamper(new PdfReader(plain.getPath()), new FileOutputStream(locked));
    stamper.setEncryption("pw".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
    stamper.close();
    open(plain);
    answering("OK", () -> viewer.setZoom(2f));
    answering("OK", () -> viewer.reopenWithPassword(locked.getPath(), "pw"));
    SignableDocument document = viewer.getSignableDocument();
    assertEquals(locked.getPath(), document.getDocumentLocation());
    // The document is read from locked.pdf but would still be saved over the plain file's absolute
    // path.
    assertEquals(plain.getAbsolutePath(), document.getSaveLocation());
    assertFalse(document.isSaved());
    // A title ending in "*]" marks the document as unsaved.
    assertTrue(viewer.getViewerFrame().getTitle().endsWith("*]"));
    assertEquals(2f, viewer.getUserZoom(), 0.01f);

    // The reopened document counts as changed, so a wrong password first raises the has-changed
    // prompt; No discards it, the reopen throws, and no document remains.
    List<String> texts = answering("No", () -> assertThrows(RuntimeException.class,
      () -> viewer.reopenWithPassword(locked.getPath(), "wrong")));
    assertTrue(texts.get(0).contains("has changed"));
    assertNull(viewer.getDocument());
  }

  @Test
  void helpAboutShowsBothVersions() {
    JMenuBar bar = viewer.getViewerFrame().getJMenuBar();
    // The first item of the last menu, Help, shows the about dialog.
    List<String> texts = answering("OK", () -> bar.getMenu(bar.getMenuCount() - 1).getItem(0).doClick());
    assertTrue(texts.get(0).contains("Security " + UserSettings.getVersion()));
    assertTrue(texts.get(0).contains("ICEpdf " + UserSettings.getProductVersionString()));
  }

  @Test
  void statusLineShowsErrorsInTheErrorColour() {
    JLabel status = viewer.getSignatureController().statusLabel;
    answering("OK", () -> viewer.updateStatus("Ready"));
    Color normal = status.getForeground();
    assertEquals("Ready", status.getText());
    answering("OK", () -> viewer.setErrorStatus("Failed"));
    assertEquals("Failed", status.getText());
    // The error status only has to differ in colour from the normal one, not match a given colour.
    assertNotEquals(normal, status.getForeground());
    answering("OK", () -> viewer.clearStatus());
    assertEquals("", status.getText().trim());
  }

  @Test
  void settingsAreSavedOnlyIntoTheirFolderAndMessagesShowTheirLink() throws Exception {
    // user.home is a folder under target/, set in the pom.
    File settings = new File(UserSettings.getInstance().getAppDataDir(), "digiSigner.properties");
    settings.delete();
    settings.getParentFile().delete();
    UserSettings.getInstance().setDefaultKeyStoreDir(dir);
    UserSettings.getInstance().saveSettings();
    assertFalse(settings.exists());
    assertTrue(settings.getParentFile().mkdirs());
    UserSettings.getInstance().saveSettings();
    Properties properties = new Properties();
    properties.load(Files.newInputStream(settings.toPath()));
    assertEquals(dir.getAbsolutePath(), properties.getProperty("application.defaultFileKeyStoreDir"));

    List<String> texts = answering("OK", () -> Messages.showMessage(viewer.getViewerFrame(),
      URI.create("https://example.org/help"), "digiSigner.dialog.error.title", "digiSigner.dialog.openFile.error.msg", "a.pdf"));
    assertTrue(texts.get(0).contains("could not open the file a.pdf"));
    assertTrue(texts.get(0).contains("https://example.org/help"));
    texts = answering("OK", () -> Messages.showMessage(viewer.getViewerFrame(), "digiSigner.dialog.error.title",
      "digiSigner.dialog.openFile.error.msg", "a.pdf"));
    assertFalse(texts.get(0).contains("https://"));
  }
}
