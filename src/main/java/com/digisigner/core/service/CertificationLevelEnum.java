package com.digisigner.core.service;

/**
 * Certification levels of a document, in the order of iText's levels 0 to 3,
 * so that the ordinal is the level written to the PDF.
 *
 */
public enum CertificationLevelEnum {
  /** The document is not certified. */
  NOT_CERTIFIED,
  /** Certified; no changes are allowed. */
  CERTIFIED_NO_CHANGES_ALLOWED,
  /** Certified; form filling is allowed. */
  CERTIFIED_FORM_FILLING,
  /** Certified; form filling and annotations are allowed. */
  CERTIFIED_FORM_FILLING_AND_ANNOTATIONS
}
