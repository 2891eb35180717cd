package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Sign Document dialog: signs the open document's file with the first key of
 * a PKCS#12 keystore, into an unsigned signature field or as a new invisible
 * signature, and shows the signed document in the viewer.
 *
 */
public class SignDialog extends JDialog implements ActionListener {

  /** Viewer controller. */
  protected final SignViewerController viewer;

  /** Field to preselect, or null. */
  private final String fieldName;

  /** Form of the dialog, two columns of labels and inputs. */
  protected final JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));

  /** Unsigned signature fields, then the new invisible signature. */
  final JComboBox<String> fieldCombo = new JComboBox<String>();

  /** Path of the keystore. */
  final JTextField keyStoreField = new JTextField(25);

  /** Password of the keystore. */
  final JPasswordField passwordField = new JPasswordField();

  /** Reason for signing. */
  final JTextField reasonField = new JTextField();

  /** Chooses the keystore file. */
  private final JButton browseButton = new JButton(Messages.getString("digiSigner.dialog.sign.browse"));

  /** Signs the document. */
  final JButton signButton = new JButton(Messages.getString("digiSigner.dialog.sign.button"));

  /** Closes the dialog. */
  private final JButton cancelButton = new JButton(Messages.getString("digiSigner.dialog.sign.cancel"));

  /**
   * Creates the dialog for signing the open document.
   *
   * @param viewer Viewer controller.
   */
  public SignDialog(SignViewerController viewer) {
    this(viewer, null);
  }

  /**
   * Creates the dialog for signing the open document.
   *
   * @param viewer    Viewer controller.
   * @param fieldName Name of the field to preselect, or null.
   */
  public SignDialog(SignViewerController viewer, String fieldName) {
    super(viewer.getViewerFrame(), Messages.getString("digiSigner.dialog.sign.title"), true);
    this.viewer = viewer;
    this.fieldName = fieldName;
    JPanel keyStorePanel = new JPanel(new BorderLayout(5, 0));
    keyStorePanel.add(keyStoreField, BorderLayout.CENTER);
    keyStorePanel.add(browseButton, BorderLayout.EAST);
    addRow("digiSigner.dialog.sign.field", fieldCombo);
    addRow("digiSigner.dialog.sign.keyStore", keyStorePanel);
    addRow("digiSigner.dialog.sign.password", passwordField);
    addRow("digiSigner.dialog.sign.reason", reasonField);
    form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel buttons = new JPanel();
    buttons.add(signButton);
    buttons.add(cancelButton);
    for (JButton button : new JButton[] {browseButton, signButton, cancelButton}) {
      button.addActionListener(this);
    }
    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    if (viewer.getSignableDocument() != null) {
      fillFields();
    }
  }

  /**
   * Adds a labelled input to the form.
   *
   * @param labelKey  Label text key.
   * @param component Input.
   */
  protected final void addRow(String labelKey, Component component) {
    form.add(new JLabel(Messages.getString(labelKey)));
    form.add(component);
  }

  /**
   * Lists the unsigned signature fields of the open document and the new
   * invisible signature, and preselects the field given to the dialog.
   */
  final void fillFields() {
    fieldCombo.removeAllItems();
    for (SignatureFieldWidget field : viewer.getSignableDocument().getSignatureFields().keySet()) {
      if (field.isUnsigned()) {
        fieldCombo.addItem(field.getFullyQualifiedName());
      }
    }
    fieldCombo.addItem(Messages.getString("digiSigner.dialog.sign.newSignature"));
    if (fieldName != null) {
      fieldCombo.setSelectedItem(fieldName);
    }
  }

  /**
   * Shows the dialog.
   */
  public void open() {
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /**
   * Handles the Browse, Sign and Cancel buttons.
   *
   * @param e action event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      JFileChooser chooser = new JFileChooser(UserSettings.getInstance().getDefaultKeyStoreDir());
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        keyStoreField.setText(chooser.getSelectedFile().getAbsolutePath());
        UserSettings.getInstance().setDefaultKeyStoreDir(chooser.getSelectedFile().getParentFile());
      }
    } else if (e.getSource() == signButton) {
      sign();
    } else {
      dispose();
      viewer.clearToolSelection();
    }
  }

  /**
   * Gets the certification level of the signature.
   *
   * @return NOT_CERTIFIED, as this dialog only signs.
   */
  protected CertificationLevelEnum getCertificationLevel() {
    return CertificationLevelEnum.NOT_CERTIFIED;
  }

  /**
   * Signs the document into a temporary file and reopens it from there. The
   * dialog stays open when no keystore is chosen or signing fails.
   */
  final void sign() {
    if (keyStoreField.getText().trim().length() == 0) {
      Messages.showMessage(this, "digiSigner.dialog.sign.title", "digiSigner.dialog.sign.noKeyStore.msg");
      return;
    }
    viewer.clearStatus();
    viewer.disableComponents();
    try {
      File signedFile = File.createTempFile("signed", ".pdf");
      signedFile.deleteOnExit();
      signFile(viewer.getSignableDocument().getDocumentLocation(), signedFile);
      viewer.reopenWithPassword(signedFile.getPath(), null);
      viewer.updateStatus(Messages.getString(getCertificationLevel() == CertificationLevelEnum.NOT_CERTIFIED
        ? "digiSigner.status.signed" : "digiSigner.status.certified"));
      dispose();
    } catch (Exception e) {
      ErrorDialogs.showError(e, this, true, "digiSigner.dialog.sign.error.msg", new String[] {e.getMessage()});
    } finally {
      viewer.clearToolSelection();
    }
  }

  /**
   * Signs a PDF file with iText: SHA-256, CMS, the keystore's first key.
   *
   * @param source Path of the file to sign.
   * @param target Signed file to write.
   * @throws Exception if the keystore cannot be read or signing fails.
   */
  private void signFile(String source, File target) throws Exception {
    char[] password = passwordField.getPassword();
    // BouncyCastle's own PKCS#12, as ICEpdf puts BouncyCastle's ciphers before the JDK's.
    KeyStore keyStore = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
    try (InputStream in = new FileInputStream(keyStoreField.getText().trim())) {
      keyStore.load(in, password);
    }
    String alias = null;
    for (String name : Collections.list(keyStore.aliases())) {
      if (alias == null && keyStore.isKeyEntry(name)) {
        alias = name;
      }
    }
    if (alias == null) {
      throw new KeyStoreException(Messages.getString("digiSigner.dialog.sign.noKey.msg"));
    }
    PdfReader reader = new PdfReader(source);
    try (OutputStream out = new FileOutputStream(target)) {
      PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
      PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
      if (reasonField.getText().length() > 0) {
        appearance.setReason(reasonField.getText());
      }
      appearance.setCertificationLevel(getCertificationLevel().ordinal());
      appearance.setLayer2Font(new Font(BaseFont.createFont(
        UserSettings.getDejaVuFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED)));
      if (fieldCombo.getSelectedIndex() < fieldCombo.getItemCount() - 1) {
        appearance.setVisibleSignature((String) fieldCombo.getSelectedItem());
      }
      MakeSignature.signDetached(
        appearance,
        new BouncyCastleDigest(),
        new PrivateKeySignature((PrivateKey) keyStore.getKey(alias, password), DigestAlgorithms.SHA256, null),
        keyStore.getCertificateChain(alias),
        null, null, null, 0, MakeSignature.CryptoStandard.CMS);
    } finally {
      reader.close();
    }
  }
}
