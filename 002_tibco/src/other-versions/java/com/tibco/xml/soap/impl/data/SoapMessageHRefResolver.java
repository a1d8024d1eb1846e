/*
 * Resolves SOAP href values of the form "#id" against the message itself. It strips the '#' and
 * asks CursorHelper.getCursorByID to search each header block and then each body block. It returns
 * the first cursor found, or null.
 */
package com.tibco.xml.soap.impl.data;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.CursorHelper;

import java.util.Iterator;

/**
 * resolves id references of SOAP encoded doc/lit messages.
 */
public class SoapMessageHRefResolver implements HRefCursorResolver {

    private SoapMessage message;
    public SoapMessageHRefResolver(SoapMessage m) {
        message=m;
    }

    public XmlCursor resolve(String refid) {
        // Only same-message references are handled: "#a1" is searched as a1, while any value
        // without a leading '#' returns null without searching.
        if (refid.startsWith("#")) {
            refid=refid.substring(1);;
            // Header blocks are searched before body blocks, so if both contain the same id, the
            // header's element is returned.
            Iterator i=message.getSoapHeaderBlocks().iterator();
            while (i.hasNext()) {
                XmlElement e=(XmlElement)i.next();
                XmlCursor result=CursorHelper.getCursorByID(e.getXmlCursor(),refid);
                if (result!=null) return result;
            }
            i=message.getSoapBodyBlocks().iterator();
            while (i.hasNext()) {
                XmlElement e=(XmlElement)i.next();
                XmlCursor result=CursorHelper.getCursorByID(e.getXmlCursor(),refid);
                if (result!=null) return result;
            }
            return null;
        } else return null;
    }
}
