/*
 * Turns the map returned by getOutputProperties into serializer settings and into the handler
 * chain that a transformation writes through. configureOutput copies each known key onto an
 * OutputConfigHandler. applyTo builds the chain: a DeferredElementHandler on top, then the filter
 * wrapHandler picks from the method key, then the caller's content handler. Both read the same
 * map, which the subclass supplies.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.serialization.OutputConfigHandler;

import java.util.Map;

/**
 * Base of the executables: applies the output properties of the stylesheet (the map of
 * getOutputProperties, as xsl:output gives it) to an output configuration and to the result
 * handler.
 */
abstract class AbstractOutputConfig implements XQueryExecutable {

    /**
     * Only keys present in the map are applied, so absent ones leave the handler's defaults; a key
     * present with a null value passes null on. Values must already have the cast types: method an
     * ExpandedName, indent and omit-xml-declaration Booleans, cdata-section-elements an
     * ExpandedName array, the rest Strings. Any other type throws ClassCastException, and a null
     * map applies nothing.
     */
    public void configureOutput(OutputConfigHandler output) {
        Map props = getOutputProperties();
        if (props == null) {
            return;
        }
        if (props.containsKey("method")) {
            output.setMethod((ExpandedName) props.get("method"));
        }
        if (props.containsKey("version")) {
            output.setVersion((String) props.get("version"));
        }
        if (props.containsKey("encoding")) {
            output.setEncoding((String) props.get("encoding"));
        }
        if (props.containsKey("indent")) {
            output.setIndent((Boolean) props.get("indent"));
        }
        if (props.containsKey("omit-xml-declaration")) {
            output.setOmitXmlDeclaration((Boolean) props.get("omit-xml-declaration"));
        }
        if (props.containsKey("cdata-section-elements")) {
            output.setCDATASectionElements((ExpandedName[]) props.get("cdata-section-elements"));
        }
        if (props.containsKey("doctype-system")) {
            output.setDoctypeSystem((String) props.get("doctype-system"));
        }
        if (props.containsKey("doctype-public")) {
            output.setDoctypePublic((String) props.get("doctype-public"));
        }
    }

    /**
     * With method html the Content-Type meta element is added to the head; with no method, an
     * html document element is detected first, as XSLT's default output method does.
     */
    public XmlContentHandler wrapHandler(XmlContentHandler rawResult) {
        // The outer filter must exist before the detecting filter, which takes it as a constructor
        // argument, so the outer filter's target is set in a second step. Any method other than
        // html returns rawResult unwrapped.
        Map props = getOutputProperties();
        Object method = props != null ? props.get("method") : null;
        if (method == null) {
            DelegatingContentFilter first = new DelegatingContentFilter();
            first.setXmlContentHandler(new HtmlDetectingFilter(first, rawResult));
            return first;
        }
        if (OutputConfigHandler.METHOD_HTML.equals(method)) {
            return new ContentTypeMetaFilter(rawResult);
        }
        return rawResult;
    }

    /**
     * The sequence handler the compiled expressions write to, ending in the given content handler.
     */
    protected XmlSequenceHandler applyTo(XmlContentHandler output) {
        return new DeferredElementHandler(wrapHandler(output));
    }
}
