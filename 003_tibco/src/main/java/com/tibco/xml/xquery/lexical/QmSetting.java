package com.tibco.xml.xquery.lexical;

/**
 * Formatting settings - it's really still just a tag since there are no
 * methods that are common to all settings.
 */
public interface QmSetting {
}
