package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.security.Security;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

/**
 * Starts Security: the PDF viewer with the Signature menu, the signature
 * toolbar, the signature panel and the status line.
 *
 */
public final class SignViewer {

  /** Private constructor. */
  private SignViewer() {
  }

  /**
   * Starts the application on the event dispatch thread.
   *
   * @param args optional path of a PDF file to open.
   */
  public static void main(final String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        start(args);
      }
    });
  }

  /**
   * Builds and shows the viewer window, and opens the file given, if any.
   *
   * @param args optional path of a PDF file to open.
   * @return The viewer controller.
   */
  static SignViewerController start(String[] args) {
    // iText signs and verifies through BouncyCastle.
    Security.addProvider(new BouncyCastleProvider());
    SignViewerController viewer = new SignViewerController(new ViewerBundle());
    Properties properties = new Properties();
    properties.setProperty(PropertiesManager.PROPERTY_SHOW_UTILITYPANE_SIGNATURES, "false");
    properties.setProperty("application.showLocalStorageDialogs", "false");
    JFrame frame = new SwingViewBuilder(viewer, new PropertiesManager(
      System.getProperties(), properties, viewer.getMessageBundle())).buildViewerFrame();

    JMenu menu = new JMenu(Messages.getString("digiSigner.menu.signature"));
    JToolBar toolBar = new JToolBar();
    String[] tools = {"sign", "select", "certify", "verify"};
    JMenuItem[] items = new JMenuItem[tools.length];
    JToggleButton[] toggles = new JToggleButton[tools.length];
    for (int i = 0; i < tools.length; i++) {
      items[i] = menu.add(new JMenuItem(Messages.getString("digiSigner.menu." + tools[i])));
      toggles[i] = new JToggleButton(Messages.getString("digiSigner.menu." + tools[i]));
      toolBar.add(toggles[i]);
    }
    viewer.setSignMenuItem(items[0]);
    viewer.setSelectMenuItem(items[1]);
    viewer.setCertifyMenuItem(items[2]);
    viewer.setVerifyMenuItem(items[3]);
    viewer.setSignToggle(toggles[0]);
    viewer.setSelectToggle(toggles[1]);
    viewer.setCertifyToggle(toggles[2]);
    viewer.setVerifyToggle(toggles[3]);
    JMenuBar menuBar = frame.getJMenuBar();
    // File > Open offers files only: a document opened from a URL has no file to sign.
    ((JMenu) menuBar.getMenu(0).getItem(0)).remove(1);
    // Before the Help menu.
    menuBar.add(menu, menuBar.getMenuCount() - 1);

    Container content = frame.getContentPane();
    BorderLayout layout = (BorderLayout) content.getLayout();
    ((Container) layout.getLayoutComponent(BorderLayout.NORTH)).add(toolBar);
    viewer.utilityTabbedPane.add(Messages.getString("digiSigner.signaturePanel.title"),
      viewer.getSignatureController().signaturePanel);
    JPanel statusPanel = new JPanel(new BorderLayout());
    viewer.getSignatureController().statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
    statusPanel.add(viewer.getSignatureController().statusLabel, BorderLayout.NORTH);
    statusPanel.add(layout.getLayoutComponent(BorderLayout.SOUTH), BorderLayout.CENTER);
    content.add(statusPanel, BorderLayout.SOUTH);

    viewer.clearToolSelection();
    frame.setSize(1100, 800);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    if (args.length > 0) {
      viewer.openDocument(args[0]);
    }
    return viewer;
  }

  /**
   * Messages of the viewer: the application's own before ICEpdf's.
   */
  private static final class ViewerBundle extends ResourceBundle {

    /** Creates the bundle, with ICEpdf's messages as its parent. */
    ViewerBundle() {
      setParent(ResourceBundle.getBundle(PropertiesManager.DEFAULT_MESSAGE_BUNDLE));
    }

    @Override
    protected Object handleGetObject(String key) {
      return Messages.getBundle().containsKey(key) ? Messages.getString(key) : null;
    }

    @Override
    public Enumeration<String> getKeys() {
      return Messages.getBundle().getKeys();
    }
  }
}
