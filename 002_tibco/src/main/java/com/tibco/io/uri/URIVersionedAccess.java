package com.tibco.io.uri;

import java.io.OutputStream;

/**
 * Capabilties of versioned resources that are accessable.
 */
public interface URIVersionedAccess extends URIVersioning {

  /**
   * Result codes returned by checkoutItem, where 0 means success.
   */
  public static final int CHECKOUT_OK = 0;
  public static final int CHECKOUT_ERR_CHECKED_OUT = 1;
  public static final int CHECKOUT_ERR_OLDER_VERSION = 2;
  public static final int CHECKOUT_FAILED = 3;

  /**
   * Values share the range used by the checkout codes, so read them only in checkin context.
   */
  public static final int CHECKIN_OK = 0;
  public static final int CHECKIN_ERR_INACCESSIBLE = 1;
  public static final int CHECKIN_ERR_CONFLICTS = 2;

  public static final int UNCHECKOUT_OK = 0;
  public static final int UNCHECKOUT_FAILED = 1;

  /** causes a URI to become checked out. */
  int checkoutItem() throws Exception;

  /**
   * @return an OutputStream over an array.  close causes a Checkin. abort cancels
   * checkout.
   */
  OutputStream checkinItem() throws Exception;

  /** causes a URI to become unchecked out. */
  int uncheckoutItem() throws Exception;

  boolean isCheckedOut();

}
