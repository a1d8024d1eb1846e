/*
 * Builds a wildcard component from the attributes of a wildcard element: occurrence bounds, the
 * namespace constraint and the processing mode. Annotation children are merged into the wildcard
 * through the inherited annotated handler.
 */
package com.tibco.xml.schema.parse.xsd;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Wildcard Handler : Handles wildcards.
 */
class
WildcardContentHandler
        extends AnnotatedContentHandler
{

    public void
    start(String uri, String localName, String qName, Attributes attr)
            throws SAXException {

        // The component must be set before any getWildcard call, because that method only casts
        // it. Both bounds start at 1 and are overwritten only by values that parse.
        setComponent(createWildcard(attr));
        setMinOccurrence(1);
        setMaxOccurrence(1);
        getWildcard().setSchema(getSchema());
        String tmp;

        // get max/min occurs
        tmp = attr.getValue("minOccurs");
        // A non-numeric minOccurs such as "two" is silently ignored, which leaves the minimum at
        // 1.
        if (tmp != null) {
            try {
                setMinOccurrence(Integer.parseInt(tmp.trim()));
            }
            catch (NumberFormatException ignore) {
            }
        }

        tmp = attr.getValue("maxOccurs");
        if (tmp != null) {
            tmp = tmp.trim();
            // unbounded is stored as Integer.MAX_VALUE; any other non-numeric value leaves the
            // maximum at 1.
            if ("unbounded".equals(tmp)) {
                setMaxOccurrence(Integer.MAX_VALUE);
            }
            else {
                try {
                    setMaxOccurrence(Integer.parseInt(tmp));
                }
                catch (NumberFormatException ignore) {
                }
            }
        }

        // wildcards
        String at = attr.getValue("namespace");
        if (at != null) {
            // Tokens are split on whitespace. ##other prohibits the schema's own namespace,
            // ##local allows null (no namespace), and ##any adds nothing. For example,
            // "##targetNamespace urn:x" allows both the schema namespace and urn:x.
            StringTokenizer tok = new StringTokenizer(at);
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                if ("##any".equals(token)) {
                    // any namespace: nothing to record
                }
                else if ("##other".equals(token)) {
                    getWildcard().addProhibitedNamespace(getSchema().getNamespace());
                }
                else if ("##local".equals(token)) {
                    getWildcard().addAllowedNamespace(null);
                }
                else if ("##targetNamespace".equals(token)) {
                    getWildcard().addAllowedNamespace(getSchema().getNamespace());
                }
                else {
                    // must be a full URI
                    getWildcard().addAllowedNamespace(token);
                }
            }
        }

        // process contents: 1 = strict, 0 = lax, 2 = skip
        at = attr.getValue("processContents");
        // A missing attribute means strict. An unrecognised value calls no setter, so the
        // wildcard's setting is left unchanged.
        if (at == null) {
            getWildcard().setProcessContents(1);
        }
        else {
            at = at.trim();
            if ("strict".equals(at)) {
                getWildcard().setProcessContents(1);
            }
            else if ("lax".equals(at)) {
                getWildcard().setProcessContents(0);
            }
            else if ("skip".equals(at)) {
                getWildcard().setProcessContents(2);
            }
        }
    }
}
