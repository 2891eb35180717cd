package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.SignatureWidgetAnnotation;
import org.icepdf.ri.common.views.DocumentViewModel;
import org.icepdf.ri.common.views.PageViewComponentImpl;
import org.icepdf.ri.common.views.annotations.AbstractAnnotationComponent;
import org.icepdf.ri.common.views.annotations.AnnotationComponentFactory;
import org.icepdf.ri.common.views.annotations.WidgetAnnotationComponent;

/**
 * Page view that draws the page's signature fields as SignatureFieldWidgets.
 * With the signature field selection tool (mode 1001), a click on an unsigned
 * field opens the sign dialog for that field.
 *
 */
public class SignatureWidgetPageViewComponent extends PageViewComponentImpl {

  /**
   * Creates a new page view.
   *
   * @param documentViewModel view model of the document.
   * @param pageTree          page tree of the document.
   * @param pageIndex         index of the page.
   * @param parentScrollPane  scroll pane holding the view.
   * @param width             width of the page, 0 to read it from the page.
   * @param height            height of the page, 0 to read it from the page.
   */
  public SignatureWidgetPageViewComponent(DocumentViewModel documentViewModel, PageTree pageTree,
      int pageIndex, JScrollPane parentScrollPane, int width, int height) {
    super(documentViewModel, pageTree, pageIndex, parentScrollPane, width, height);
  }

  /**
   * Builds the annotation components once the page is initialized.
   *
   * @param page the page.
   */
  @Override
  public void refreshAnnotationComponents(Page page) {
    activate();
  }

  /**
   * Replaces the page's signature widgets by SignatureFieldWidgets and builds
   * the annotation components of the page, if they are not built yet.
   */
  public final void activate() {
    final List<Annotation> annotations = getPage().getAnnotations();
    if (annotations == null) {
      return;
    }
    for (int i = 0; i < annotations.size(); i++) {
      Annotation annotation = annotations.get(i);
      if (annotation instanceof SignatureWidgetAnnotation) {
        SignatureFieldWidget widget = new SignatureFieldWidget(annotation.getLibrary(), annotation.getEntries());
        widget.setPObjectReference(annotation.getPObjectReference());
        try {
          widget.init();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return;
        }
        annotations.set(i, widget);
      }
    }
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        buildAnnotationComponents(annotations);
      }
    });
  }

  /**
   * Builds a component for each annotation; those of signature fields answer
   * the signature field selection tool.
   *
   * @param annotations annotations of the page.
   */
  private void buildAnnotationComponents(List<Annotation> annotations) {
    if (annotationComponents != null) {
      return;
    }
    for (Annotation annotation : annotations) {
      AbstractAnnotationComponent component = null;
      if (annotation instanceof SignatureFieldWidget) {
        component = new WidgetAnnotationComponent(annotation, documentViewController, this, documentViewModel);
        component.addMouseListener(new FieldClickHandler((SignatureFieldWidget) annotation));
      } else if (annotation != null) {
        component = AnnotationComponentFactory.buildAnnotationComponent(
          annotation, documentViewController, this, documentViewModel);
      }
      if (component != null) {
        addAnnotation(component);
      }
    }
  }

  /**
   * Opens the sign dialog for an unsigned field clicked with the signature
   * field selection tool.
   */
  private final class FieldClickHandler extends MouseAdapter {

    /** The field of the clicked component. */
    private final SignatureFieldWidget widget;

    /**
     * Creates a handler for the given field.
     *
     * @param widget the field.
     */
    FieldClickHandler(SignatureFieldWidget widget) {
      this.widget = widget;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      if (documentViewModel.getViewToolMode() == 1001 && widget.isUnsigned()) {
        final SignViewerController viewer = (SignViewerController) documentViewController.getParentController();
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            new SignDialog(viewer, widget.getFullyQualifiedName()).open();
          }
        });
      }
    }
  }
}
