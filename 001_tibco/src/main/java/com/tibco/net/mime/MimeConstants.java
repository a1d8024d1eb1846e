package com.tibco.net.mime;

/**
 * Constants of the MIME format.
 */
public interface MimeConstants {
}
