package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.gui.common.sigver.SignatureStatusEnum;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.FileExtensionUtils;
import org.icepdf.ri.common.ViewModel;
import org.icepdf.ri.common.views.DocumentView;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewModel;

/**
 * Controller for the Signature Viewer implementation that adds signing,
 * certifying and signature validation tools to the viewer.
 *
 */
public class SignViewerController extends ViewerController {
  SignatureController signatureController = new SignatureController(this);
  /** Sign document command menu item. */
  private JMenuItem signMenuItem;
  /** Select Signature fields menu item. */
  private JMenuItem selectMenuItem;
  /** Certify document menu item. */
  private JMenuItem certifyMenuItem;
  /** Launch signature validation menu item. */
  private JMenuItem verifyMenuItem;
  /** Sign the document button. */
  private JToggleButton signToggle;
  /** Select signature fields button. */
  private JToggleButton selectToggle;
  /** Certify the document button. */
  private JToggleButton certifyToggle;
  /** Launch signature validation button. */
  private JToggleButton verifyToggle;

  /**
   * Create a new instance of SignViewerController.
   */
  public SignViewerController() {
    super();
  }

  /**
   * Creates a new instance of SignViewerController
   *
   * @param messageBundle bundle of message resources
   */
  public SignViewerController(ResourceBundle messageBundle) {
    super(messageBundle);
  }

  // ----------------------------------------------------------------------
  // Menu items definition and event processing.
  // ----------------------------------------------------------------------

  /**
   * Handles actions of the sign, select, certify and verify menu items.
   *
   * @param e action event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Handle events from the parent class.
    super.actionPerformed(e);

    Object source = e.getSource();

    // The superclass has already processed the event, and only the four sources below act here.
    if (source == null) {
      return;
    }

    try {
      if (source == signMenuItem) {
        // canSign has already queued the warning when it refuses, so the event just ends here.
        if (!canSign()) {
          return;
        }
        openSignDialog();
      } else if (source == selectMenuItem) {
        if (!canSign()) {
          return;
        }
        // 1001 is the signature field selection tool.
        setDocumentToolMode(1001);
      } else if (source == certifyMenuItem) {
        openCertifyDialog();
      } else if (source == verifyMenuItem) {
        openVerifyDialog();
      }
    } catch (Exception ex) {
      // Any failure while starting a tool is reported in an error dialog rather than propagating
      // out of the listener.
      ErrorDialogs.showError(
        ex,
        getViewerFrame(),
        true,
        "digiSigner.dialog.error.exception.msg",
        new String[] { ex.getMessage() });
    }
  }

  /**
   * Called when a tool button has been selected or deselected by the user.
   * The code written for this method performs the operations that need to
   * occur when a button is selected.
   *
   * @param event item event from a tool button.
   */
  @Override
  public void itemStateChanged(ItemEvent event) {
    // Handle events from the parent class.
    super.itemStateChanged(event);

    Object source = event.getSource();

    if (source == null) {
      return;
    }

    // Sign, Select and Certify tool buttons have behavior similar to tools,
    // but their implementation is outside of the core viewer, so we
    // maintain a set of transient tools here just long enough to take
    // action and restore the "steady" state to that previously indicated
    // by the tools buttons or menu items.
    int steadyState = getDocumentViewToolMode();
    // steadyState is captured before this switch so the finally block can put it back.
    setDisplayTool(DocumentViewModel.DISPLAY_TOOL_WAIT);

    try {
      if (source == signToggle) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
          // Returning here still runs the finally block, which restores steadyState.
          if (!canSign()) {
            return;
          }
          // The toggle stays selected until clearToolSelection unselects it.
          reflectSelectionInButton(signToggle, true);
          openSignDialog();
        }
      } else if (source == selectToggle) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
          if (!canSign()) {
            return;
          }
          setDocumentToolMode(1001);
          // Makes the selection tool the new steady state, so the finally block keeps it instead
          // of reverting.
          steadyState = 1001;
        }
      } else if (source == certifyToggle) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
          reflectSelectionInButton(certifyToggle, true);
          openCertifyDialog();
        }
      } else if (source == verifyToggle) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
          reflectSelectionInButton(verifyToggle, true);
          openVerifyDialog();
        }
      }

      // Put the keyboard focus back on the document display.
      getDocumentViewController().requestViewFocusInWindow();

    } finally {
      // Runs on every path, including the early returns above.
      setDisplayTool(steadyState);
    }
  }

  /**
   * Opens the signature dialog for signing the document.
   */
  private void openSignDialog() {
    // Deferred with invokeLater so the dialog opens after the current event has finished.
    SwingUtilities.invokeLater(new SignatureDialogTask(this));
  }

  /**
   * Opens the certify dialog.
   */
  private void openCertifyDialog() {
    // Unlike sign and verify, the certify dialog is built and opened directly inside the current
    // event.
    CertifyDialog certifyDialog = new CertifyDialog(this);
    certifyDialog.open();
  }

  /**
   * Opens the signature validation dialog.
   */
  private void openVerifyDialog() {
    SwingUtilities.invokeLater(new VerifyDialog(this));
  }

  /**
   * Update the status panel with the given text message
   *
   * @param text text message.
   */
  public final void updateStatus(String text) {
    signatureController.setStatus(text);
  }

  // --------------------------------------------------------------
  // Accessors for the sign toggle button
  // --------------------------------------------------------------

  /**
   * Sets the sign toggle button.
   *
   * @param button sign toggle button
   */
  public final void setSignToggle(JToggleButton button) {
    signToggle = button;
    // Setting the same button again adds this controller a second time, and the listener then runs
    // twice per change. The same holds for the other setters.
    signToggle.addItemListener(this);
  }

  // --------------------------------------------------------------
  // Accessors for the select toggle button
  // --------------------------------------------------------------

  /**
   * Sets the select toggle button.
   *
   * @param button select toggle button
   */
  public final void setSelectToggle(JToggleButton button) {
    selectToggle = button;
    selectToggle.addItemListener(this);
  }

  // --------------------------------------------------------------
  // Accessors for the certify toggle button
  // --------------------------------------------------------------

  /**
   * Sets the certify toggle button.
   *
   * @param button certify toggle button
   */
  public final void setCertifyToggle(JToggleButton button) {
    certifyToggle = button;
    certifyToggle.addItemListener(this);
  }

  // --------------------------------------------------------------
  // Accessors for the verify toggle button
  // --------------------------------------------------------------

  /**
   * Sets the verify toggle button.
   *
   * @param button verify toggle button
   */
  public final void setVerifyToggle(JToggleButton button) {
    verifyToggle = button;
    verifyToggle.addItemListener(this);
  }

  // --------------------------------------------------------------
  // Mutators for the menu items
  // --------------------------------------------------------------

  /**
   * Sets the sign menu item.
   *
   * @param item menu item for signing
   */
  public final void setSignMenuItem(JMenuItem item) {
    signMenuItem = item;
    signMenuItem.addActionListener(this);
  }

  /**
   * Sets the selection tool menu item.
   *
   * @param item menu item for selection tool
   */
  public final void setSelectMenuItem(JMenuItem item) {
    selectMenuItem = item;
    selectMenuItem.addActionListener(this);
  }

  /**
   * Sets the document certify menu item.
   *
   * @param item menu item for document certification
   */
  public final void setCertifyMenuItem(JMenuItem item) {
    certifyMenuItem = item;
    certifyMenuItem.addActionListener(this);
  }

  /**
   * Sets the verify signatures menu item.
   *
   * @param item menu item for verifying signatures
   */
  public final void setVerifyMenuItem(JMenuItem item) {
    verifyMenuItem = item;
    verifyMenuItem.addActionListener(this);
  }

  // --------------------------------------------------------------
  // ViewerController methods that deal with tools
  // --------------------------------------------------------------

  /**
   * Synchronizes the selection of tool buttons with the current document tool.
   */
  @Override
  protected void reflectToolInToolButtons() {
    super.reflectToolInToolButtons();

    // Modify the select tool button to reflect the current tool.
    boolean selected = getDocumentViewController().isToolModeSelected(1001);
    // Only the select toggle mirrors the tool mode, because sign, certify and verify are one-shot
    // actions.
    reflectSelectionInButton(selectToggle, selected);
  }

  /**
   * Set document interaction mode.
   *
   * @param mode value of mode.
   */
  @Override
  public void setDisplayTool(int mode) {
    // Call the parent method for the Pan, Zoom and Text Select tools.
    super.setDisplayTool(mode);

    boolean toolChanged = false;

    // 1001 is the signature field selection tool.
    if (mode == 1001) {
      // Activate the corresponding document view tool mode.
      toolChanged = getDocumentViewController().setToolMode(1001);
      // Modify the view cursor and the cursor of the components.
      getDocumentViewController().setViewCursor(1001);
      setCursorOnComponents(DocumentViewController.CURSOR_DEFAULT);
    }
    // Buttons are resynchronized only when the view controller reports that the tool actually
    // changed.
    if (toolChanged) {
      // Synchronize the selection of tool buttons with the current tool.
      reflectToolInToolButtons();
    }
  }

  /**
   * Reflects the current state (eg, current document, tool selection) in
   * corresponding components.
   *
   */
  @Override
  public void reflectStateInComponents() {
    super.reflectStateInComponents();

    // Runs after the superclass, so the signing items' enabled state is applied last.
    setComponentsEnabled(true);
  }

  // --------------------------------------------------------------
  // ViewerController methods that deal with button states
  // --------------------------------------------------------------

  /**
   * Reflect in toolbar buttons that an action has been selected.
   *
   * @param button   The button.
   * @param selected If the button is selected.
   */
  @Override
  protected void reflectSelectionInButton(AbstractButton button, boolean selected) {
    if (button == null) {
      return;
    }

    // Own toggles are set directly, and every other button gets the superclass behavior.
    if ((button == signToggle)
        || (button == selectToggle)
        || (button == verifyToggle)
        || (button == certifyToggle)) {
      button.setSelected(selected);
    } else {
      super.reflectSelectionInButton(button, selected);
    }
  }

  /**
   * Enables the components and unselects the sign, certify and verify
   * tool buttons.
   */
  public final void clearToolSelection() {
    // Ensure all components are properly enabled.
    setComponentsEnabled(true);

    // Unselect the sign, certify and verify tool buttons.
    reflectSelectionInButton(signToggle, false);
    reflectSelectionInButton(certifyToggle, false);
    reflectSelectionInButton(verifyToggle, false);
  }

  /**
   * Disables all components for processing other tasks.
   */
  public final void disableComponents() {
    setComponentsEnabled(false);
  }

  @Override
  public void dispose() {
    super.dispose();
    // Only the toggles are released after super.dispose. The menu items stay referenced.
    signToggle = null;
    selectToggle = null;
    verifyToggle = null;
    certifyToggle = null;
  }

  /**
   * Enable or disable the sign, select, verify and certify menu items and
   * toolbar buttons. All but the certify items also need an open document.
   *
   * @param state State.
   */
  private void setComponentsEnabled(boolean state) {
    // Certify items depend only on state, while the others also need an open signable document.
    boolean documentAvailable = getSignableDocument() != null;
    setEnabledIfPresent(signMenuItem, state && documentAvailable);
    setEnabledIfPresent(selectMenuItem, state && documentAvailable);
    setEnabledIfPresent(verifyMenuItem, state && documentAvailable);
    setEnabledIfPresent(certifyMenuItem, state);
    // generic enabling of toggle items
    setEnabledIfPresent(signToggle, state && documentAvailable);
    setEnabledIfPresent(selectToggle, state && documentAvailable);
    setEnabledIfPresent(verifyToggle, state && documentAvailable);
    setEnabledIfPresent(certifyToggle, state);
  }

  /**
   * Sets the state of the given component to <code>state</code>, if it is not null.
   *
   * @param component Component to set.
   * @param state     State not null.
   */
  private static void setEnabledIfPresent(JComponent component, boolean state) {
    if (component != null) {
      component.setEnabled(state);
    }
  }

  /**
   * Reopens the document with the given password and returns the user to the
   * point in the document that was the current viewpoint prior to this call.
   * Other restoration of values is done as well, like zoom and rotation.
   *
   * @param filePath The path of the document.
   * @param password The new password for the document.
   * @throws FileNotFoundException if the file cannot be found.
   */
  public final void reopenWithPassword(String filePath, String password)
    throws FileNotFoundException {
    try {

      // Clear the mouse action to prevent possible errors.
      setDisplayTool(DocumentViewModel.DISPLAY_TOOL_WAIT);

      // Get the scrollpane that holds the view.
      JScrollPane scroller =
        (JScrollPane) getDocumentViewController().getViewContainer();

      // Retain the state as shown.
      float zoom = getUserZoom();
      float rotation = getUserRotation();
      boolean utilityPaneWasShown = isUtilityPaneVisible();
      // Defaults to the first tab when there is no utility pane.
      int utilityPaneTabIndex = 0;
      if (utilityTabbedPane != null) {
        utilityPaneTabIndex = utilityTabbedPane.getSelectedIndex();
      }
      int pageViewMode = getDocumentViewController().getViewMode();
      int pageFitMode = getDocumentViewController().getFitMode();
      int currentPageNumber = getCurrentPageNumber();
      Point viewPosition =
        scroller.getViewport().getViewPosition();

      // Retain the last save location, rather than the new one.
      String oldLocation = ((SignableDocument) document).getSaveLocation();

      // Remember the main window title.
      String oldTitle = null;
      if (getViewerFrame() != null) {
        oldTitle = getViewerFrame().getTitle();
      }
      // Close the current document so we start fresh.
      super.closeDocument();

      // Create and open the new document.
      SignableDocument newDocument = (SignableDocument)
        ViewerObjectsFactory.getInstance().createDocument();
      document = newDocument;
      // Installed before setFile loads the file, so the password is available while the file is
      // read.
      newDocument.setSecurityCallback(
        new CertificateSecurityCallback(
          this,
          password));
      newDocument.setFile(filePath);
      // Also refreshes the signature panel through the override below.
      commonNewDocumentHandling(filePath);

      // Restore the state as it was shown.
      setZoom(zoom);
      getDocumentViewController().setRotation(rotation);
      setUtilityPaneVisible(utilityPaneWasShown);
      // The old tab is restored only if the new pane has at least that many tabs.
      if (utilityPaneWasShown &&
          utilityTabbedPane != null &&
          utilityTabbedPane.getTabCount() > utilityPaneTabIndex) {
        utilityTabbedPane.setSelectedIndex(utilityPaneTabIndex);
      }
      setPageViewMode(pageViewMode, false);
      setPageFitMode(pageFitMode, false);
      showPage(currentPageNumber);

      // Restore the view position.
      scroller = (JScrollPane)
        getDocumentViewController().getViewContainer();
      // Validates first so setViewPosition works against the new document's view size.
      scroller.getViewport().validate();
      scroller.getViewport().setViewPosition(viewPosition);

      // Mark the document as dirty.
      if (getViewerFrame() != null && oldTitle != null) {
        // The title must end in a closing bracket, which is cut off and put back after the marker.
        // "Viewer [a.pdf]" becomes "Viewer [a.pdf*]", and an existing "*" is not doubled.
        String newTitle = oldTitle.substring(0, oldTitle.length() - 1);
        if (!newTitle.endsWith("*")) {
          newTitle += "*";
        }
        newTitle += "]";
        getViewerFrame().setTitle(newTitle);
      }
      // Mark the document as not saved.
      newDocument.setSaved(false);
      newDocument.setSaveLocation(oldLocation);
      // Runs only after the saved flag and save location have been restored.
      notifyListeners();

    } catch (Exception e) {
      // We can't restore the document to the previous state, so close it.
      closeDocument();
      // A failure never leaves a half-restored document open. The document is closed and the
      // exception is passed to the caller.
      throw e;

    } finally {
      // Always ends with the pan tool, whatever tool was active before the call.
      setDisplayTool(DocumentViewModel.DISPLAY_TOOL_PAN);
    }
  }

  private void notifyListeners() {
    new DocumentCacheHelper(getSignableDocument());
    ArrayList<Object> listeners = new ArrayList<Object>(
            super.listeners);
    for (Object listener : listeners) {
    }
  }

  /**
   * Lets the user choose a PDF file and opens it.
   */
  @Override
  public void openFile() {
    Window parentFrame = getViewerFrame();
    // choose a file, then try to display it
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(Messages.getString("viewer.dialog.openFile.title"));
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

    // add PDF filter
    fileChooser.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());

    // Use the default directory from ViewModel if it has been set.
    String defaultFilePath;
    // A default path from ViewModel, when set, preselects that file and its directory.
    if ((defaultFilePath = ViewModel.getDefaultFilePath()) != null) {
      File defaultFile = new File(defaultFilePath);
      fileChooser.setCurrentDirectory(defaultFile);
      fileChooser.setSelectedFile(defaultFile);
      fileChooser.ensureFileIsVisible(defaultFile);
    }

    // now open the file, be sure a file was chosen
    File newFile = null;
    int option = fileChooser.showOpenDialog(parentFrame);
    if ((option == JFileChooser.APPROVE_OPTION)) {
      newFile = fileChooser.getSelectedFile();
      fileChooser.setVisible(false);
      // clean up window
      if (parentFrame != null) {
        parentFrame.toFront();
        parentFrame.requestFocus();
        // Paint so that it goes away.
        Graphics g;
        if ((g = parentFrame.getGraphics()) != null) {
          parentFrame.paint(g);
        }
      }
      // Remembered only for an approved choice, so cancelling keeps the previous default.
      ViewModel.setDefaultFilePath(newFile.getAbsolutePath());
    }
    fileChooser.setVisible(false);
    if (newFile != null) {
      openFileInSomeViewer(newFile);
    }
  }

  /**
   * Saves the document under a file name chosen by the user.
   * @see #saveDocumentAs(File)
   */
  @Override
  public void saveFile() {
    // Any failure, including having no document, is shown in an error dialog and the document
    // stays unsaved. confirmCloseDocument then cancels the close.
    try {
      SignableDocument doc = getSignableDocument();
      String fileName = doc.getSaveFileName();
      // Get the file to "Save As".
      File file = FileChooserHelper.chooseSaveFile(
        getViewerFrame(),
        fileName);
      if (file != null) {
        saveDocumentAs(file);
      }
    } catch (Exception e) {
      ErrorDialogs.showError(
        e,
        getViewerFrame(),
        true,
        "digiSigner.dialog.saveFile.saveFileError.msg",
        new String[0]);
    }
  }

  /** Saves the document with a new file name. */
  public final void saveDocumentAs(File saveAsFile)
    throws IOException {
    SignableDocument sd = getSignableDocument();
    String fileName = sd.getDocumentLocation();
    File documentFile = new File(fileName);
    // If the destination file already exists, delete it first.
    if (saveAsFile.exists()) {
      // Just return if we're saving the file with the same name, and don't save the file again.
      if (documentFile.equals(saveAsFile)) {
        // Saving onto the current document location copies nothing and leaves the title and the
        // saved flag as they were.
        return;
      } else {
        saveAsFile.delete();
      }
    }
    // Copy the doc file to location indicated by the "save as" dialog.
    FileChooserHelper.copyFile(documentFile, saveAsFile);
    // Set the title to the "save as" document name.
    if (getViewerFrame() != null) {
      String winTitle =
        Messages.formatString(
          "viewer.window.title.open.default",
          saveAsFile.getAbsolutePath());
      getViewerFrame().setTitle(winTitle);
    }
    // Mark the document as saved.
    sd.setSaved(true);
    sd.setSaveLocation(saveAsFile.getAbsolutePath());
  }

  // --------------------------------------------------------------
  // Closing document
  // --------------------------------------------------------------

  /**
   * From WindowListener, invoked when a window is in the process of being
   * closed. The close operation can be overridden at this point.
   *
   * @param e event.
   */
  @Override
  public void windowClosing(WindowEvent e) {
    boolean confirmed = confirmCloseDocument();
    if (confirmed) {
      // Only a confirmed close lets the window close.
      super.windowClosing(e);
    }
  }

  /**
   * Closes the document once closing has been confirmed.
   */
  @Override
  public void closeDocument() {
    // If the user cancels, the document stays open.
    boolean confirmed = confirmCloseDocument();
    if (confirmed) {
      super.closeDocument();
      signatureController.signaturePanel.refresh();
    }
  }

  /**
   * Exits the application.
   */
  @Override
  public void exit() {
    SwingUtilities.invokeLater(new ExitTask(this));
  }

  /**
   * If the document has changed and has not been saved, prompts the user
   * to save it before closing.
   *
   * @return True, if the document may be closed.
   */
  final boolean confirmCloseDocument() {
    if (document == null) {
      return true;
    }

    SignableDocument sd = (SignableDocument) document;
    // If the document has not changed then we can close it.
    if (sd.isUnchanged()) {
      return true;
    }
    // If the document has been saved, we don't warn the user.
    if (sd.isSaved()) {
      return true;
    }
    // Document has changed; prompt user to save.
    int result;
    String dialogTitle =
      Messages.getString("digiSigner.dialog.closeDocument.title");
    String message =
      Messages.formatString(
        "digiSigner.dialog.closeDocument.confirmation.msg",
        sd.getDisplayName()
      );
    result = JOptionPane.showConfirmDialog(
      getViewerFrame(),
      message,
      dialogTitle,
      JOptionPane.YES_NO_CANCEL_OPTION);

    // If the user cancels the dialog, then don't close the document.
    final boolean close;
    // YES saves through saveFile. If the chooser is cancelled or the save fails, isSaved stays
    // false and the close is cancelled.
    if (result == JOptionPane.YES_OPTION) {
      saveFile();
      // Close only if the document was actually saved.
      close = sd.isSaved();
    } else if (result == JOptionPane.NO_OPTION) {
      close = true;
    } else {
      // CANCEL and dismissing the prompt (CLOSED_OPTION) both keep the document open.
      close = false;
    }
    if (close) {
      // Mark the document as unchanged so that there won't be a
      // subsequent message asking to save it.
      sd.setUnchanged(true);
    }
    return close;
  }

  /**
   * Update the validation status.
   *
   * @param signatureFieldWidgetName  fully qualified name for SignatureFieldWidget.
   * @param signatureStatus status as returned from signature validation.
   */
  public final void addValidationResult(
    String signatureFieldWidgetName,
    SignatureStatus signatureStatus) {
    // Results are keyed by the fully qualified field name, and the panel is refreshed afterwards
    // so it shows the new result.
    signatureController.validationResults.addResult(
      signatureFieldWidgetName,
      new ValidationResult(
        SignatureStatusEnum.VALIDATED,
        signatureStatus));
    signatureController.signaturePanel.refresh();
  }

  /**
   * Reflect in the status text that an error has occurred.
   *
   * @param text text to display as an error.
   */
  public final void setErrorStatus(String text) {
    signatureController.setErrorStatus(text);
  }

  /**
   * Clears any current status text
   */
  public final void clearStatus() {
    signatureController.clearStatus();
  }

  // --------------------------------------------------------------
  // Utility panel methods
  // --------------------------------------------------------------

  /**
   * Show the given panel if the utility pane is available and panel is not
   * null. If the panel is visible and not the selected panel, then the
   * selected panel is switched. If the panel is not visible, then it is shown
   * and also given the focus.
   *
   * @param panel panel to reveal
   */
  public final void showUtilityPanel(JPanel panel) {
    // Determine if opening the panel is appropriate.
    if ((utilityTabbedPane != null) && (panel != null)) {
      setUtilityPaneVisible(true);
      // Visibility is checked again after the request. The panel is selected and focused only if
      // the pane is actually shown.
      if (isUtilityPaneVisible()) {
        if (utilityTabbedPane.getSelectedComponent() != panel) {
          safelySelectUtilityPanel(panel);
        }
        // Request focus on the panel; useful when it is newly revealed.
        panel.requestFocus();
      }
    }
  }

  // --------------------------------------------------------------
  // SignableDocument specific behavior
  // --------------------------------------------------------------

  /**
   * Add certain SignableDocument specific behavior to the norm. This runs
   * when a new document is opened and also when a document is reopened
   * with a password.
   *
   * @param path path to new document.
   * @see #reopenWithPassword
   */
  @Override
  public void commonNewDocumentHandling(String path) {
    super.commonNewDocumentHandling(path);
    // Refresh the signature view for the new document.
    signatureController.signaturePanel.refresh();
  }

  /**
   * Activates the page view component of the specified page.
   *
   * @param page page location
   */
  public final void activatePage(int page) {
    DocumentView documentView =
      ((DocumentViewHolder) getDocumentViewController()).getDocumentView();
    DocumentViewModel viewModel = documentView.getViewModel();
    List pageComponents = viewModel.getPageComponents();
    // page is a zero-based index into the page component list. The view controller must be a
    // DocumentViewHolder and each page component a SignatureWidgetPageViewComponent, or the casts
    // fail.
    SignatureWidgetPageViewComponent pageView =
      (SignatureWidgetPageViewComponent) pageComponents.get(page);
    pageView.activate();
  }

  @Override
  public void showAboutDialog() {
    AboutDialog aboutDialog = new AboutDialog(getViewerFrame());
    aboutDialog.setVisible(true);
  }

  /**
   * Tests whether this document can be signed according to its certify permissions.
   * @return True, if the document can be signed
   */
  public final boolean canSign() {
    boolean canSign = true;
    SignableDocument sd = getSignableDocument();
    // Needs an open document. Only CERTIFIED_NO_CHANGES_ALLOWED blocks signing, and every other
    // certification level passes.
    CertificationLevelEnum certificationLevel = sd.getCertificationLevel();
    if (certificationLevel == CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED) {
      // The warning is queued with invokeLater, so callers get false at once and the dialog
      // appears after the current event.
      SwingUtilities.invokeLater(new CertifiedDocumentWarningTask(this));
      canSign = false;
    }
    return canSign;
  }

  public final SignatureController getSignatureController() {
    return signatureController;
  }
}
