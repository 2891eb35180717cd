package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.pobjects.HexStringObject;
import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.StringObject;
import org.icepdf.core.util.Library;
import org.icepdf.core.util.Utils;

/**
 * Signature form field widget. An unsigned field is drawn as a filled box
 * with a flag marker; a signed field renders its appearance stream.
 *
 */
public class SignatureFieldWidget extends FormFieldWidget {

  /**
   * Class logger object.
   */
  private static final Logger LOG =
    Logger.getLogger(SignatureFieldWidget.class.toString());

  private static int borderWidth = 1;

  public static Color BACKGROUND_COLOR = new Color(210, 210, 255);

  /**
   * Creates a new instance of a SignatureFieldWidget.
   *
   * @param l        library containing the stream data.
   * @param entryObj HashMap creation parameters.
   */
  public SignatureFieldWidget(Library l, HashMap entryObj) {
    super(l, entryObj);
  }

  /**
   * Render the signature to screen. Unsigned fields get a placeholder,
   * signed fields render the appearance stream.
   *
   * @param g graphics context to paint to.
   */
  @Override
  protected void renderAppearanceStream(Graphics2D g) {
    // The placeholder is drawn only while isUnsigned is true. Once the field has signature
    // Contents, the stored appearance stream is drawn instead.
    if (isUnsigned()) {

      Rectangle2D.Float bbox = deriveBorderDrawingRectangle(borderWidth);

      // Draw background fill and frame.
      g.setColor(BACKGROUND_COLOR);
      g.fill(bbox);
      g.setColor(Color.BLACK);
      g.draw(bbox);

      // Draw a flag made of a rectangle with a pointed end.
      int[] flag = {1, 0, 22, 0, 26, 3, 22, 6, 1, 6};
      // flag holds x,y pairs, so n = 10 / 2 = 5 vertices. They form a bar from x=1 to x=22, 6
      // units tall, with its point at x=26.
      int n = flag.length / 2;
      GeneralPath shape = new GeneralPath(GeneralPath.WIND_NON_ZERO, n);
      // Each y is flipped against bbox.height, so flag y=3 lands at bbox.height - 3. The index i
      // << 1 is 2*i, the x entry of vertex i.
      shape.moveTo(flag[0], bbox.height - flag[1]);
      for (int i = 1; i < n; i++) {
        shape.lineTo(flag[i << 1], bbox.height - flag[(i << 1) + 1]);
      }
      shape.closePath();
      // Use an explicit stroke for the flag outline.
      g.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 20, null, 0));
      g.setColor(new Color(0, 0 , 111));
      g.draw(shape);
      Color color1 = new Color(0, 0, 130);
      Color color2 = new Color(130, 130, 255);
      // A vertical gradient across the flag's 6-unit height, running from bbox.height - 6 to
      // bbox.height.
      g.setPaint(new GradientPaint(10.0f, bbox.height - 6.0f, color1, 10.0f, bbox.height, color2));
      g.fill(shape);
    } else {
      super.renderAppearanceStream(g);
    }
  }

  /**
   * Checks the signature's value for evidence of a signature.
   *
   * @return true if the field has no signature value with contents.
   */
  public final boolean isUnsigned() {
    HashMap sigDict = library.getDictionary(entries, new Name("V"));
    // A field counts as signed only when its "V" dictionary has a "Contents" entry.
    if (sigDict == null || sigDict.get(new Name("Contents")) == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Builds the fully qualified field name by collecting the partial "T"
   * names of this field and its "Parent" dictionaries, joined with dots.
   * The result is cached.
   *
   * @return fully qualified field name, or null if no dictionary in the
   *         chain has a "T" entry.
   */
  public final String getFullyQualifiedName() {
    // A null result is not kept in the cache, so a field with no "T" anywhere in its chain is
    // walked again on every call.
    if (cachedFullName != null) {
      return cachedFullName;
    }

    String name = null;
    HashMap nextDictionary = entries;
    String partialName;
    StringObject T;
    // loop through to root of field element dictionary structure
    while (nextDictionary != null) {
      // Walks from this field up through each "Parent" and prepends every "T" it finds. Parent
      // "form" and child "sig1" give "form.sig1", and dictionaries without "T" add nothing.
      T = (StringObject) library.getObject(nextDictionary, new Name("T"));
      // grab parent for the next round.
      nextDictionary = (HashMap) library.getObject(nextDictionary, new Name("Parent"));
      // get the field name for the current dictionary
      if (T != null) {
        partialName = decodeStringValue(T);
        if (name == null) {
          name = partialName;
        } else {
          name = partialName + "." + name;
        }
      }
    }

    cachedFullName = name;
    return cachedFullName;
  }

  private String decodeStringValue(StringObject T) {
    String s = T.getDecryptedLiteralString(library.getSecurityManager());
    if (T instanceof HexStringObject) {
      if (s != null && s.length() > 0) {
        // A leading U+FEFF byte-order mark is dropped from hex strings.
        if (s.charAt(0) == 0xfeff) {
          return s.substring(1);
        }
      } 
    } else if (T instanceof LiteralStringObject) {
      if (s != null && s.length() > 1) {
        // A literal string whose first two chars are 0xFE 0xFF is decoded again as big-endian
        // UTF-16. If that charset is unavailable, the undecoded text is returned.
        if (s.charAt(0) == 0xfe && s.charAt(1) == 0xff) {
          try {
            byte[] buf = Utils.convertByteCharSequenceToByteArray(s); 
            s = new String(buf, "UnicodeBig");
          } catch (UnsupportedEncodingException ex) {
            LOG.log(Level.SEVERE, "Failed to convert string from unicode", ex);
          }
        }
      } 
    }
    return s;
  }

  private String cachedFullName = null;

}
