package org.icepdf.ri;

import org.icepdf.core.pobjects.Document;

import unnamed.SignableDocument;

/**
 * Factory for the objects that the viewer creates, so that every document
 * it opens is a {@link SignableDocument}.
 *
 */
public final class ViewerObjectsFactory {

  /** Single instance of this class. */
  private static final ViewerObjectsFactory INSTANCE = new ViewerObjectsFactory();

  /** Private constructor. */
  private ViewerObjectsFactory() {
  }

  /**
   * Gets the instance of this singleton.
   *
   * @return The instance of this singleton.
   */
  public static ViewerObjectsFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Creates a new, empty document.
   *
   * @return A new signable document.
   */
  public Document createDocument() {
    return new SignableDocument();
  }
}
