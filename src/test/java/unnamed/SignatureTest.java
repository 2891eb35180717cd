/*
 * Exercises the signature tools end to end against a shared viewer: each test opens a generated
 * PDF, acts through the sign, certify or verify dialogs, then checks the document's field map, the
 * signature panel's list, the status line and, for saved files, what iText reads back. fields()
 * and panel() turn viewer state into plain strings so whole lists can be compared at once. Actions
 * that may pop up a dialog run inside answering with the button label to press, and the texts it
 * returns are what the assertions read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digisigner.core.service.CertificationLevelEnum;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.icepdf.ri.common.views.DocumentViewModel;
import org.junit.jupiter.api.Test;

/** Tests of the signature tools: fields in the view, sign, certify and verify. */
class SignatureTest extends ViewerTestBase {

  /** Fully qualified names of the open document's fields, with true for each unsigned one. */
  private static List<String> fields() {
    // Each entry is "name unsigned page", so "form.sig1 false 0" is a signed field on page 0.
    List<String> fields = new ArrayList<>();
    for (Map.Entry<SignatureFieldWidget, Integer> field : viewer.getSignableDocument().getSignatureFields().entrySet()) {
      fields.add(field.getKey().getFullyQualifiedName() + " " + field.getKey().isUnsigned() + " " + field.getValue());
    }
    return fields;
  }

  private static List<String> panel() {
    // Copies the list model in order, holding exactly the "name: state" lines
    // SignaturePanel.refresh wrote.
    return Collections.list(viewer.getSignatureController().signaturePanel.fields.elements());
  }

  @Test
  void theDocumentAndThePanelListItsSignatureFields() throws Exception {
    open(pdf("fields.pdf", "sig0", "form.sig1"));
    // Both fields start unsigned on page 0, expected in the order sig0 then form.sig1.
    assertEquals(Arrays.asList("sig0 true 0", "form.sig1 true 0"), fields());
    assertEquals(Arrays.asList("sig0: unsigned", "form.sig1: unsigned"), panel());

    sign(new SignDialog(viewer), "form.sig1", "secret");
    assertEquals(Arrays.asList("sig0 true 0", "form.sig1 false 0"), fields());
    // With no validation result stored yet, refresh falls back to the not-verified text for a
    // signed field.
    assertEquals("form.sig1: signed, not verified", panel().get(1));

    open(pdf("nofields.pdf"));
    // A document without fields leaves both the field map and the panel empty.
    assertTrue(fields().isEmpty());
    assertTrue(panel().isEmpty());
  }

  @Test
  void theSelectionToolOpensTheSignDialogForAClickedUnsignedField() throws Exception {
    open(pdf("select.pdf", "sig0"));
    // Activating the page swaps in SignatureFieldWidgets and builds its annotation components, so
    // the field becomes component 0.
    answering("OK", () -> viewer.activatePage(0));
    SignatureWidgetPageViewComponent page = (SignatureWidgetPageViewComponent)
      ((DocumentViewHolder) viewer.getDocumentViewController()).getDocumentView().getViewModel().getPageComponents().get(0);
    JComponent field = page.getAnnotationComponents().get(0);
    MouseEvent click = new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);

    // The selection tool is not on yet, so the view tool mode is not 1001 and the click opens no
    // dialog.
    assertTrue(answering("Cancel", () -> field.dispatchEvent(click)).isEmpty());
    JMenuBar bar = viewer.getViewerFrame().getJMenuBar();
    answering("OK", () -> bar.getMenu(bar.getMenuCount() - 2).getItem(1).doClick());
    AbstractButton selectToggle = collect(viewer.getViewerFrame(), "Select signature field", new StringBuilder());
    // The test expects the menu item pressed above to switch on this toggle.
    assertTrue(selectToggle.isSelected());
    // Now mode is 1001 and sig0 is unsigned, so FieldClickHandler opens a SignDialog for it.
    List<String> texts = answering("Cancel", () -> field.dispatchEvent(click));
    assertTrue(texts.get(0).contains("Signature field:"));
    SignDialog dialog = null;
    for (Window window : Window.getWindows()) {
      // Keeps the last SignDialog among all windows, which is the one the click opened.
      dialog = window instanceof SignDialog ? (SignDialog) window : dialog;
    }
    assertEquals("sig0", dialog.fieldCombo.getSelectedItem());

    answering("OK", () -> viewer.setDisplayTool(DocumentViewModel.DISPLAY_TOOL_PAN));
    // Switching to the pan tool runs reflectToolInToolButtons, which clears the toggle.
    assertFalse(selectToggle.isSelected());
  }

  @Test
  void signingIntoAFieldGivesAFileThatVerifies() throws Exception {
    File file = pdf("sign.pdf", "sig0", "form.sig1");
    open(file);
    assertTrue(sign(new SignDialog(viewer), "form.sig1", "secret").isEmpty());
    SignableDocument document = viewer.getSignableDocument();
    assertEquals(Arrays.asList("sig0 true 0", "form.sig1 false 0"), fields());
    assertTrue(viewer.getViewerFrame().getTitle().endsWith("*]"));
    // Signing keeps the save location that openFileInSomeViewer set from the opened file's
    // absolute path.
    assertEquals(file.getAbsolutePath(), document.getSaveLocation());
    assertEquals("The document was signed.", viewer.getSignatureController().statusLabel.getText());

    File saved = new File(dir, "signed.pdf");
    answering("OK", () -> viewer.saveDocumentAs(saved));
    // The saved file is read back with iText, so only the signed field counts as a signature.
    AcroFields acroFields = new PdfReader(saved.getPath()).getAcroFields();
    assertEquals(Arrays.asList("form.sig1"), acroFields.getSignatureNames());
    assertTrue(acroFields.verifySignature("form.sig1").verify());
  }

  @Test
  void aWrongPasswordOrNoKeystoreLeavesTheDocumentAsItWas() throws Exception {
    open(pdf("wrong.pdf", "sig0"));
    SignableDocument document = viewer.getSignableDocument();
    assertTrue(sign(new SignDialog(viewer), "sig0", "wrong").get(0).contains("could not be signed"));
    // assertSame shows the failed signing did not replace the open document.
    assertSame(document, viewer.getSignableDocument());
    assertEquals(Arrays.asList("sig0 true 0"), fields());

    SignDialog dialog = new SignDialog(viewer);
    // A dialog with no keystore chosen reports that first.
    assertTrue(answering("OK", dialog::sign).get(0).contains("choose a keystore"));
    assertSame(document, viewer.getSignableDocument());
  }

  @Test
  void certifiedWithNoChangesTheDocumentCannotBeSignedOrCertifiedAgain() throws Exception {
    open(pdf("certify.pdf", "sig0"));
    CertifyDialog dialog = new CertifyDialog(viewer);
    // Index 0 is the level the next assertion expects: no changes allowed.
    dialog.levelCombo.setSelectedIndex(0);
    sign(dialog, "sig0", "secret");
    assertEquals(CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED, viewer.getSignableDocument().getCertificationLevel());
    List<String> texts = answering("OK", () -> assertFalse(viewer.canSign()));
    assertTrue(texts.get(0).contains("cannot be signed"));

    texts = answering("OK", () -> new CertifyDialog(viewer).open());
    assertTrue(texts.get(0).contains("already signed"));
  }

  @Test
  void certifiedForFormFillingTheDocumentCanStillBeSigned() throws Exception {
    open(pdf("formfilling.pdf"));
    CertifyDialog dialog = new CertifyDialog(viewer);
    dialog.levelCombo.setSelectedIndex(1);
    // A null field name signs without choosing an existing field.
    sign(dialog, null, "secret");
    assertEquals(CertificationLevelEnum.CERTIFIED_FORM_FILLING, viewer.getSignableDocument().getCertificationLevel());
    assertTrue(answering("OK", () -> assertTrue(viewer.canSign())).isEmpty());
  }

  @Test
  void verifyReportsEachSignatureAndATamperedOneAsAltered() throws Exception {
    open(pdf("verify.pdf"));
    // With no signatures, verify sets no status and run shows the no-signatures message.
    assertTrue(answering("OK", new VerifyDialog(viewer)::run).get(0).contains("has no signatures"));
    sign(new SignDialog(viewer), null, "secret");
    sign(new SignDialog(viewer), null, "secret");
    String texts = answering("OK", new VerifyDialog(viewer)::run).get(0);
    // Signature1 covers only an earlier revision because Signature2 was appended after it.
    assertTrue(texts.contains("Signature1: intact, covers an earlier revision, signed by CN=Test Signer"));
    assertTrue(texts.contains("Signature2: intact, covers the whole document"));
    assertTrue(panel().get(0).startsWith("Signature1: intact, covers an earlier revision"));
    // verify counts 2 results, 2 intact, so 2 minus 2 gives 0 altered and the normal status
    // colour.
    assertEquals("2 signatures: 2 intact, 0 altered", viewer.getSignatureController().statusLabel.getText());

    byte[] bytes = Files.readAllBytes(new File(viewer.getSignableDocument().getDocumentLocation()).toPath());
    // ISO-8859-1 maps each byte to one char, so the string index is also the byte offset.
    int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("Original");
    bytes[at] = 'X';
    File tampered = new File(dir, "tampered.pdf");
    Files.write(tampered.toPath(), bytes);
    open(tampered);
    assertTrue(answering("OK", new VerifyDialog(viewer)::run).get(0).contains("altered"));
    // Fewer intact than results makes verify call setErrorStatus, which paints the label red.
    assertEquals(Color.RED, viewer.getSignatureController().statusLabel.getForeground());
  }
}
