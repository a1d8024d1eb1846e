/*
 * Holds the root of a WSIL inspection model and serialises the whole tree as XML. Services and
 * links are kept in insertion-ordered lists, and root abstracts come from
 * DefaultItemWithAbstracts. write emits the inspection element with a default and two prefixed
 * namespace declarations, then the root abstracts, then each service with its abstracts, names and
 * descriptions, and finally each link. Each element opened with writeElem is followed, after its
 * content, by a flush naming it.
 */
package com.tibco.xml.wsil.impl;

import com.tibco.sax.PrefixMap;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.util.SXE;
import com.tibco.xml.wsil.WsiAbstract;
import com.tibco.xml.wsil.WsiDescription;
import com.tibco.xml.wsil.WsiException;
import com.tibco.xml.wsil.WsiLink;
import com.tibco.xml.wsil.WsiName;
import com.tibco.xml.wsil.WsiService;
import com.tibco.xml.wsil.WsiSupport;
import com.tibco.xml.wsil.build.WsiMutableWsil;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The default implementation of the (mutable) WSIL inspection root.
 * 
 * Requires:
 *      com.tibco.xml.util.SXE
 *      com.tibco.xml.data.primitive.DefaultNamespaceContext
 *      com.tibco.xml.wsil.*
 *      com.tibco.xml.wsil.build.* 
 *      com.tibco.xml.wsil.impl.DefaultItemWithAbstracts
 * 
 */
public class DefaultWsil extends DefaultItemWithAbstracts implements WsiMutableWsil {
	/**
	 * Duplicates are kept and nothing is checked; ArrayList also accepts null.
	 */
	public void addService(WsiService service) {
		services.add(service);

	}

	public void addLink(WsiLink link) {
		links.add(link);

	}

	/**
	 * Returns an iterator over the live list, so adding while iterating makes the next call throw
	 * ConcurrentModificationException.
	 */
	public Iterator getServices() {
		return services.iterator();
	}

	public Iterator getLinks() {
		return links.iterator();
	}
	
	/**
	 * Any exception raised while writing is wrapped in a WsiException.
	 */
	public void write(Writer writer) throws WsiException {
		DefaultNamespaceContext nsContext = new PrefixMap();
		try {
			SXE sxe = new SXE(writer);
			sxe.writeHeader("1.0");
			sxe.writeElem("inspection");
			sxe.writeLineBreak();
			// The WSIL namespace is the default namespace, so child elements are written without a
			// prefix.
			sxe.writeAttr("xmlns", WsiSupport.NS_WSIL);
                        nsContext.add("", WsiSupport.NS_WSIL);
			sxe.writeLineBreak();
			sxe.writeAttr("xmlns:wsilWsdl", WsiSupport.NS_WSIL_WSDL);
			sxe.writeAttr("xmlns:wsilUddi", WsiSupport.NS_WSIL_UDDI);
                        nsContext.add("wsilWsdl", WsiSupport.NS_WSIL_WSDL);
                        nsContext.add("wsilUddi", WsiSupport.NS_WSIL_UDDI);

			writeAbstracts(sxe, this.getAbstracts());

			// Iterate through all of the service items
			for (Iterator iterator = this.getServices(); iterator.hasNext();) {
				WsiService service = (WsiService) iterator.next();

			    sxe.writeElem("service", -1);
				writeAbstracts(sxe, service.getAbstracts());

				// Iterate through all of the name items
				for (Iterator ii = service.getNames(); ii.hasNext();) {
					WsiName name = (WsiName) ii.next();
					sxe.writeElem("name", -1);
					sxe.writeText(name.getValue());
                    // xml:lang is written only when a language has been set.
                    if(name.getLang() != null)
                        sxe.writeAttr("xml:lang", name.getLang());
					sxe.flush("name");
				}

				// Iterate through all of the description items
				for (Iterator ii = service.getDescriptions(); ii.hasNext();) {
					WsiDescription description = (WsiDescription) ii.next();
					sxe.writeElem("description", -1);
					sxe.writeAttr("referencedNamespace", description.getReferencedNamespace());
					// location is optional and left out when null, while referencedNamespace is
					// always written.
					if (description.getLocation() != null)
						sxe.writeAttr("location", description.getLocation());

					writeAbstracts(sxe, description.getAbstracts());
                    
                    sxe.flush("description");
				}
                
                sxe.flush("service");
			}

			// Iterate through all of the link items
			for (Iterator iterator = this.getLinks(); iterator.hasNext();) {
				WsiLink link = (WsiLink) iterator.next();

				sxe.writeElem("link", -1);
				sxe.writeAttr("referencedNamespace", link.getReferencedNamespace());
				if (link.getLocation() != null)
					sxe.writeAttr("location", link.getLocation());

				writeAbstracts(sxe, link.getAbstracts());

				sxe.flush("link");
			}
            sxe.flush("inspection");
		} catch (Exception e) {
			throw new WsiException(e);
		}
	}
	
	/**
	 * Writes one abstract element per item and consumes the caller's iterator; an empty iterator
	 * writes nothing.
	 */
	private void writeAbstracts(SXE sxe, Iterator iterator) {
        for( ;iterator.hasNext();) {
			WsiAbstract abstract_ = (WsiAbstract) iterator.next();
			sxe.writeElem("abstract", -1);
			sxe.writeText(abstract_.getValue());
            sxe.flush("abstract");
		}
	}
	
	
	/**
	 * Insertion order here is also the order in which write outputs them.
	 */
	protected List services = new ArrayList();

	protected List links = new ArrayList();
}
