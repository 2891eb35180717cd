package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.AbstractPageViewComponent;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.common.views.DocumentViewModel;
import org.icepdf.ri.common.views.DocumentViewModelImpl;

/**
 * Viewer controller that opens every document as a SignableDocument, shows
 * its pages as SignatureWidgetPageViewComponents and lets subclasses reach
 * what SwingController keeps to itself.
 *
 */
public class ViewerController extends SwingController {

  /** Utility pane of the viewer, or null if there is none. */
  protected JTabbedPane utilityTabbedPane;

  /** Listeners of the document. */
  protected final List<Object> listeners = new ArrayList<Object>();

  /** File > Exit menu item. */
  private JMenuItem exitMenuItem;

  /**
   * Create a new instance of ViewerController.
   */
  public ViewerController() {
    super();
    setDocumentViewController(new SignatureViewController(this));
  }

  /**
   * Creates a new instance of ViewerController.
   *
   * @param messageBundle bundle of message resources
   */
  public ViewerController(ResourceBundle messageBundle) {
    super(messageBundle);
    setDocumentViewController(new SignatureViewController(this));
  }

  /**
   * Gets the open document.
   *
   * @return The open document, or null if there is none.
   */
  public final SignableDocument getSignableDocument() {
    return (SignableDocument) document;
  }

  @Override
  public void setUtilityTabbedPane(JTabbedPane util) {
    super.setUtilityTabbedPane(util);
    utilityTabbedPane = util;
  }

  /**
   * Sets the exit menu item, which exits through {@link #exit()}.
   *
   * @param item menu item for exiting
   */
  @Override
  public void setExitMenuItem(JMenuItem item) {
    exitMenuItem = item;
    exitMenuItem.addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    if (e.getSource() == exitMenuItem) {
      exit();
    }
  }

  /**
   * Closing the window exits the application.
   *
   * @param e event.
   */
  @Override
  public void windowClosing(WindowEvent e) {
    exit();
  }

  /**
   * Exits the application, once the user has saved or discarded changes.
   */
  public void exit() {
    if (!saveChangesDialog() && windowManagementCallback != null) {
      windowManagementCallback.disposeWindow(this, getViewerFrame(), null);
    }
  }

  /**
   * Opens the file in this viewer.
   *
   * @param pathname path of the PDF file.
   */
  @Override
  public void openDocument(String pathname) {
    openFileInSomeViewer(new File(pathname));
  }

  /**
   * Opens the file in this viewer, in place of the open document, as an
   * unchanged SignableDocument saved at the file's path.
   *
   * @param file PDF file.
   */
  protected void openFileInSomeViewer(File file) {
    if (document != null) {
      closeDocument();
      if (document != null) {
        // The user kept the open document.
        return;
      }
    }
    setDisplayTool(DocumentViewModel.DISPLAY_TOOL_WAIT);
    try {
      SignableDocument newDocument = (SignableDocument) ViewerObjectsFactory.getInstance().createDocument();
      setupSecurityHandler(newDocument, documentViewController.getSecurityCallback());
      newDocument.setFile(file.getPath());
      newDocument.setUnchanged(true);
      newDocument.setSaveLocation(file.getAbsolutePath());
      document = newDocument;
      commonNewDocumentHandling(file.getPath());
    } catch (Exception e) {
      document = null;
      ErrorDialogs.showError(e, getViewerFrame(), true, "digiSigner.dialog.openFile.error.msg",
        new String[] {file.getPath()});
    } finally {
      setDisplayTool(DocumentViewModel.DISPLAY_TOOL_PAN);
    }
  }

  /**
   * Reads the signature fields of the new document and reflects it in the components.
   *
   * @param path path to new document.
   */
  @Override
  public void commonNewDocumentHandling(String path) {
    super.commonNewDocumentHandling(path);
    new DocumentCacheHelper(getSignableDocument());
    reflectStateInComponents();
  }

  @Override
  public void closeDocument() {
    super.closeDocument();
    reflectStateInComponents();
  }

  @Override
  public void setDisplayTool(int mode) {
    super.setDisplayTool(mode);
    reflectToolInToolButtons();
  }

  @Override
  public void setDocumentToolMode(int mode) {
    super.setDocumentToolMode(mode);
    reflectToolInToolButtons();
  }

  /**
   * Reflects the current state (eg, current document) in the components.
   */
  protected void reflectStateInComponents() {
    callSuper("reflectStateInComponents", new Class<?>[0]);
  }

  /**
   * Synchronizes the selection of tool buttons with the current document tool.
   */
  protected void reflectToolInToolButtons() {
    callSuper("reflectToolInToolButtons", new Class<?>[0]);
  }

  /**
   * Reflect in toolbar buttons that an action has been selected.
   *
   * @param button   The button.
   * @param selected If the button is selected.
   */
  protected void reflectSelectionInButton(AbstractButton button, boolean selected) {
    callSuper("reflectSelectionInButton", new Class<?>[] {AbstractButton.class, boolean.class}, button, selected);
  }

  /**
   * Sets the cursor on the viewer frame and the utility pane.
   *
   * @param cursorType cursor type of DocumentViewController.
   */
  protected void setCursorOnComponents(int cursorType) {
    callSuper("setCursorOnComponents", new Class<?>[] {int.class}, cursorType);
  }

  /**
   * Calls a method that SwingController keeps private.
   *
   * @param name  method name.
   * @param types parameter types.
   * @param args  arguments.
   */
  private void callSuper(String name, Class<?>[] types, Object... args) {
    try {
      Method method = SwingController.class.getDeclaredMethod(name, types);
      method.setAccessible(true);
      method.invoke(this, args);
    } catch (InvocationTargetException e) {
      throw new IllegalStateException(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * View controller whose pages are SignatureWidgetPageViewComponents.
   */
  private static final class SignatureViewController extends DocumentViewControllerImpl
      implements DocumentViewHolder {

    /**
     * Creates the view controller.
     *
     * @param controller the viewer controller.
     */
    SignatureViewController(SwingController controller) {
      super(controller);
    }

    @Override
    protected DocumentViewModel createDocumentViewMode(Document document, JScrollPane scrollPane) {
      return new DocumentViewModelImpl(document, scrollPane) {
        @Override
        protected AbstractPageViewComponent buildPageViewComponent(DocumentViewModel model, PageTree pageTree,
            int pageIndex, JScrollPane parentScrollPane, int width, int height) {
          return new SignatureWidgetPageViewComponent(model, pageTree, pageIndex, parentScrollPane, width, height);
        }
      };
    }
  }
}
