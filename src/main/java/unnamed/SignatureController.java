package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller of the signature views of the viewer: the status line, the
 * validation results of the open document and the signature panel.
 *
 */
public final class SignatureController {

  /** Viewer controller. */
  private final SignViewerController viewer;

  /** Status line. */
  final JLabel statusLabel = new JLabel(" ");

  /** Validation results of the open document. */
  final ValidationResults validationResults = new ValidationResults();

  /** Panel listing the signature fields of the open document. */
  final SignaturePanel signaturePanel = new SignaturePanel();

  /**
   * Creates the controller.
   *
   * @param viewer Viewer controller.
   */
  SignatureController(SignViewerController viewer) {
    this.viewer = viewer;
  }

  /**
   * Shows a text on the status line.
   *
   * @param text text message.
   */
  void setStatus(String text) {
    statusLabel.setForeground(UIManager.getColor("Label.foreground"));
    statusLabel.setText(text);
  }

  /**
   * Shows an error on the status line, in the error colour.
   *
   * @param text text message.
   */
  void setErrorStatus(String text) {
    statusLabel.setForeground(Color.RED);
    statusLabel.setText(text);
  }

  /**
   * Clears the status line.
   */
  void clearStatus() {
    setStatus(" ");
  }

  /**
   * Validation results, by fully qualified field name, of the open document.
   */
  final class ValidationResults {

    /** Results by fully qualified field name. */
    private final Map<String, ValidationResult> results = new HashMap<String, ValidationResult>();

    /** Document the results belong to. */
    private SignableDocument document;

    /**
     * Adds the result of a signature of the open document.
     *
     * @param name   fully qualified field name.
     * @param result validation result.
     */
    void addResult(String name, ValidationResult result) {
      forOpenDocument().put(name, result);
    }

    /**
     * Gets the result of a signature of the open document.
     *
     * @param name fully qualified field name.
     * @return The result, or null if the signature has not been validated.
     */
    ValidationResult getResult(String name) {
      return forOpenDocument().get(name);
    }

    /**
     * Drops the results of a document that is no longer open.
     *
     * @return The results of the open document.
     */
    private Map<String, ValidationResult> forOpenDocument() {
      if (document != viewer.getSignableDocument()) {
        results.clear();
        document = viewer.getSignableDocument();
      }
      return results;
    }
  }

  /**
   * Panel listing the signature fields of the open document with their
   * validation results. Choosing a field shows its page.
   */
  final class SignaturePanel extends JPanel implements ListSelectionListener {

    /** Descriptions of the fields. */
    final DefaultListModel<String> fields = new DefaultListModel<String>();

    /** Page index of each field. */
    private final List<Integer> pages = new ArrayList<Integer>();

    /** List of the fields. */
    private final JList<String> list = new JList<String>(fields);

    /**
     * Creates the panel.
     */
    SignaturePanel() {
      super(new BorderLayout());
      add(new JScrollPane(list), BorderLayout.CENTER);
      list.addListSelectionListener(this);
    }

    /**
     * Lists the signature fields of the open document.
     */
    void refresh() {
      fields.clear();
      pages.clear();
      SignableDocument document = viewer.getSignableDocument();
      if (document == null) {
        return;
      }
      for (Map.Entry<SignatureFieldWidget, Integer> field : document.getSignatureFields().entrySet()) {
        String name = field.getKey().getFullyQualifiedName();
        ValidationResult result = validationResults.getResult(name);
        String state;
        if (result != null) {
          state = result.getSignatureStatus().getSummary();
        } else {
          state = Messages.getString(field.getKey().isUnsigned()
            ? "digiSigner.signaturePanel.unsigned" : "digiSigner.signaturePanel.notVerified");
        }
        fields.addElement(Messages.formatString("digiSigner.signaturePanel.field", name, state));
        pages.add(field.getValue());
      }
    }

    /**
     * Shows the page of the chosen field.
     *
     * @param e selection event.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
      int index = list.getSelectedIndex();
      if (!e.getValueIsAdjusting() && index >= 0) {
        viewer.showPage(pages.get(index));
        viewer.activatePage(pages.get(index));
      }
    }
  }
}
