/*
 * Resolves SOAP href references against the elements of one message. resolve accepts only local
 * references of the form "#id" and strips the hash. It then searches header blocks before body
 * blocks and returns a cursor on the first match, or null.
 */
package com.tibco.xml.soap.impl.data;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.CursorHelper;

import java.util.Iterator;

public class SoapMessageHRefResolver implements HRefCursorResolver{

    private SoapMessage message ;

    public XmlCursor resolve( String href){
        XmlCursor cursor = null;

        //search for a body or header element with the matching id
        String id;
        if (href.startsWith("#")) {
            id = href.substring(1);
        } else {
            // A reference without a leading "#", such as an external URI, is never resolved.
            return null;
        }

        for (Iterator i = message.getSoapHeaderBlocks().iterator(); i.hasNext(); ) {
            XmlElement element = (XmlElement)i.next();
            cursor = CursorHelper.getCursorByID(element.getXmlCursor(), id);
            if (cursor != null) {
                break;
            }
        }

        // Body blocks are searched only when no header block has the id, so an id found in both
        // resolves to the header.
        if (cursor == null) {
            for (Iterator i = message.getSoapBodyBlocks().iterator(); i.hasNext(); ) {
                XmlElement element = (XmlElement)i.next();
                cursor = CursorHelper.getCursorByID(element.getXmlCursor(), id);
                if (cursor != null) {
                    break;
                }
            }
        }

        return cursor;
    }

    public SoapMessageHRefResolver(SoapMessage message) {
        super();
        this.message = message ;
    }
}
