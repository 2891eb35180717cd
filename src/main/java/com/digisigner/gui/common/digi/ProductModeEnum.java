package com.digisigner.gui.common.digi;

/**
 * Product modes of the application.
 *
 */
public enum ProductModeEnum {
  /** The free version. */
  FREE,
  /** The Pro (unlocked) version. */
  PRO
}
