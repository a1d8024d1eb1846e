/*
 * Shared helper used by the node formatters to write a template body. It walks the body's iterator
 * in order and hands each node back to the style with the same handler.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmInsideTemplateBodyIterable;
import com.tibco.xml.transform.model.TmInsideTemplateBodyIterator;

import org.xml.sax.SAXException;

/**
 * Convenience writer for the template body.
 */
class TemplateBodyWriter {
    
    public static void formatTemplateBody(TmInsideTemplateBodyIterable templateBody, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmInsideTemplateBodyIterator iterator = templateBody.iterator();
        while (iterator.hasNext()) {
            style.format(iterator.next(), handler);
        }
    }
}
