package com.digisigner.gui.common.sigver;

/**
 * State of a signature's validation.
 *
 */
public enum SignatureStatusEnum {
  /** The signature has been validated. */
  VALIDATED
}
