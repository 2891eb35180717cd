package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.icepdf.core.pobjects.Catalog;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.SignatureWidgetAnnotation;
import org.icepdf.core.util.Library;

/**
 * Reads the signature fields and the certification level of a document and
 * keeps them on the document.
 *
 */
final class DocumentCacheHelper {

  /**
   * Reads the signature fields and the certification level of the document.
   *
   * @param document Document to read, or null for none.
   */
  DocumentCacheHelper(SignableDocument document) {
    if (document == null) {
      return;
    }
    Map<SignatureFieldWidget, Integer> fields = new LinkedHashMap<SignatureFieldWidget, Integer>();
    for (int i = 0; i < document.getNumberOfPages(); i++) {
      List<Annotation> annotations = document.getPageTree().getPage(i).getAnnotations();
      if (annotations != null) {
        for (Annotation annotation : annotations) {
          if (annotation instanceof SignatureWidgetAnnotation) {
            fields.put(new SignatureFieldWidget(annotation.getLibrary(), annotation.getEntries()), i);
          }
        }
      }
    }
    document.setSignatureFields(fields);
    document.setCertificationLevel(CertificationLevelEnum.values()[readCertificationLevel(document.getCatalog())]);
  }

  /**
   * Reads the level of the certifying signature: the P entry of the
   * TransformParams of the catalog's /Perms /DocMDP signature.
   *
   * @param catalog Document catalog.
   * @return iText's certification level, 0 if the document is not certified.
   */
  private static int readCertificationLevel(Catalog catalog) {
    Library library = catalog.getLibrary();
    HashMap perms = library.getDictionary(catalog.getEntries(), new Name("Perms"));
    HashMap docMdp = perms == null ? null : library.getDictionary(perms, new Name("DocMDP"));
    List references = docMdp == null ? null : library.getArray(docMdp, new Name("Reference"));
    int level = 0;
    if (references != null) {
      for (Object reference : references) {
        HashMap signatureReference = (HashMap) library.getObject(reference);
        if (new Name("DocMDP").equals(library.getName(signatureReference, new Name("TransformMethod")))) {
          level = library.getInt(library.getDictionary(signatureReference, new Name("TransformParams")), new Name("P"));
        }
      }
    }
    return level;
  }
}
