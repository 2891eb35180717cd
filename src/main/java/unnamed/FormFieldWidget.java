package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import org.icepdf.core.pobjects.annotations.WidgetAnnotation;
import org.icepdf.core.util.Library;

/**
 * Form field widget annotation that gives its subclasses the rectangle
 * inside its border.
 *
 */
public class FormFieldWidget extends WidgetAnnotation {

  /**
   * Creates a new instance of a FormFieldWidget.
   *
   * @param l        library containing the stream data.
   * @param entryObj HashMap creation parameters.
   */
  public FormFieldWidget(Library l, HashMap entryObj) {
    super(l, entryObj);
  }

  /**
   * Gets the drawing rectangle of the widget, inset by half the border width.
   *
   * @param borderWidth width of the border.
   * @return The rectangle inside the border, at the origin.
   */
  protected final Rectangle2D.Float deriveBorderDrawingRectangle(float borderWidth) {
    Rectangle2D.Float rect = deriveDrawingRectangle();
    float half = borderWidth / 2.0f;
    rect.setFrameFromDiagonal(rect.getMinX() + half, rect.getMinY() + half, rect.getMaxX() - half, rect.getMaxY() - half);
    return rect;
  }
}
