/*
 * Builds a wildcard component from an any or anyAttribute element's attributes. It sets the
 * particle occurrence bounds, turns each namespace token into an allowed or prohibited namespace
 * entry, and maps processContents onto an integer code; the ##other and ##targetNamespace tokens
 * use the current schema's namespace.
 */
package com.tibco.xml.schema.parse.xsd;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AnyWildcardParser extends AnnotatedPassThroughHandler {

	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		// The wildcard must be made current first, because the occurrence setters and every
		// getCurrentWildcard call below act on it.
		setCurrentComponent(newWildcard(a));
		//minOccurs="1" maxOccurs="1"
		setParticleMinOccurs(1);
		setParticleMaxOccurs(1);
		getCurrentWildcard().setSchema(currentSchema());
		String minOccursStr = a.getValue("minOccurs");
		if (minOccursStr != null) {
			try {
				// A value that does not parse, such as "two", leaves the minimum at the 1 set
				// above; trim lets " 0 " parse as 0.
				int minOccurs = Integer.parseInt(minOccursStr.trim());
				setParticleMinOccurs(minOccurs);
			} catch (NumberFormatException e) {
				// non-negative integer required
			}
		}
		String maxOccursStr = a.getValue("maxOccurs");
		if (maxOccursStr != null) {
			maxOccursStr = maxOccursStr.trim();
			if ("unbounded".equals(maxOccursStr)) {
				// After this, "unbounded" and an explicit 2147483647 are stored the same way.
				setParticleMaxOccurs(Integer.MAX_VALUE);
			} else {
				try {
					int maxOccurs = Integer.parseInt(maxOccursStr);
					setParticleMaxOccurs(maxOccurs);
				} catch (NumberFormatException e) {
					// non-negative integer or 'unbounded' required
				}
			}
		}

		String namespace = a.getValue("namespace");
		if (namespace != null) {
			// Tokens split on whitespace, so "##local urn:a" adds two allowed entries, null and
			// urn:a.
			StringTokenizer st = new StringTokenizer(namespace);
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				if ("##any".equals(tok)) {
					// no restriction
				} else if ("##other".equals(tok)) {
					getCurrentWildcard().addProhibitedNamespace(currentSchema().getNamespace());
				} else if ("##local".equals(tok)) {
					// A null entry stands for no namespace.
					getCurrentWildcard().addAllowedNamespace(null);
				} else if ("##targetNamespace".equals(tok)) {
					getCurrentWildcard().addAllowedNamespace(currentSchema().getNamespace());
				} else {
					getCurrentWildcard().addAllowedNamespace(tok);
				}
			}
		}

		// process contents: 1 = strict, 0 = lax, 2 = skip
		String contents = a.getValue("processContents");
		// An absent attribute means strict (1); an unrecognised value such as "Strict" matches no
		// branch and sets nothing here.
		if (contents == null) {
			getCurrentWildcard().setProcessContents(1);
		} else {
			contents = contents.trim();
			if ("strict".equals(contents)) {
				getCurrentWildcard().setProcessContents(1);
			} else if ("lax".equals(contents)) {
				getCurrentWildcard().setProcessContents(0);
			} else if ("skip".equals(contents)) {
				getCurrentWildcard().setProcessContents(2);
			}
		}

	}
}
