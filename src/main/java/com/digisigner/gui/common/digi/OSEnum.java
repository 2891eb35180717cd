package com.digisigner.gui.common.digi;

/**
 * Operating systems the application distinguishes.
 *
 */
public enum OSEnum {
  /** Microsoft Windows. */
  WINDOWS,
  /** Apple Mac OS X. */
  MAC_OS_X,
  /** Linux. */
  LINUX,
  /** Any other operating system. */
  OTHER
}
