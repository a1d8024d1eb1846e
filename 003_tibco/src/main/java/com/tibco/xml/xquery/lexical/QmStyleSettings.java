package com.tibco.xml.xquery.lexical;

/**
 * Container for formatting style settings.
 */
public interface QmStyleSettings {
    
    /**
     * The default implementation returns a new setting on each call.
     */
    public QmParenthesizedSetting getParenthesizedSetting();

}
