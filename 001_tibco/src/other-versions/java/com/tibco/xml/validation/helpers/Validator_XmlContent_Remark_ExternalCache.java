/*
 * Thin subclass of ValidatingContentHandler whose constructors and the two setters pass every
 * argument unchanged to the superclass. It adds no state and no behaviour of its own. The
 * constructor overloads differ only in whether a cursor, a downstream content handler and a
 * compatibility flag are supplied.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmParticleTerm;

public class Validator_XmlContent_Remark_ExternalCache extends ValidatingContentHandler {

    public void setCursorSynchEnabled(boolean b) {
        super.setCursorSynchEnabled(b);
    }

    public void setRootSmParticleTerm(SmParticleTerm rootSmParticleTerm) {
        super.setRootSmParticleTerm(rootSmParticleTerm);
    }
    
    /**
     * Leaves cursor and downstream handler to the superclass defaults; nothing is set here.
     */
    public Validator_XmlContent_Remark_ExternalCache() {
    	
    }

    public Validator_XmlContent_Remark_ExternalCache(XmlContentHandler contentHandler) {
        super(contentHandler);
    }

    public Validator_XmlContent_Remark_ExternalCache(XmlCursor cursor) {
        super(cursor);
    }

    public Validator_XmlContent_Remark_ExternalCache(XmlCursor cursor, XmlContentHandler contentHandler) {
        super(cursor, contentHandler);
    }

	public Validator_XmlContent_Remark_ExternalCache(XmlCursor cursor, XmlContentHandler contentHandler, boolean attIsCompatible) {
		super(cursor, contentHandler, attIsCompatible);
	}
}
