package unnamed;

import org.icepdf.ri.common.views.DocumentView;

/**
 * A view controller that gives access to its document view.
 *
 */
public interface DocumentViewHolder {

  /**
   * Gets the document view.
   *
   * @return The document view, or null if no document is shown.
   */
  DocumentView getDocumentView();
}
