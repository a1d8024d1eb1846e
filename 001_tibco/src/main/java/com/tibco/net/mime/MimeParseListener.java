package com.tibco.net.mime;

import java.io.InputStream;

/** 
 * A listener for MimeParser utility events.
 * 
 */
interface MimeParseListener {

  /**
   * Values of MimeInputStream's boundary state. Anything but PART_CONTENTS ends a part stream.
   */
  public static final int PART_CONTENTS = 0;
  public static final int PART_MIDDLE_BOUNDARY = 1;
  public static final int PART_LAST_BOUNDARY = 2;
  public static final int PART_EOF = 3;

  /** 
   * Called when a part stream has been closed.
   * 
   * @param source the stream that was closed
   */
  public void streamClosed(InputStream source);

}
