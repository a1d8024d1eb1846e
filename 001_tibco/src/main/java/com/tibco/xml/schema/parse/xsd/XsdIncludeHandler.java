/*
 * Handles an xsd:include element while a schema is being parsed. When isTargetNamespaceCacheAware2
 * holds for the including schema, it only records a TnsIncludeImpl (with its foreign attributes
 * and, later, its annotation) in the schema's single fragment. Otherwise it resolves
 * schemaLocation, parses the included document with a nested NewSchemaParserImpl configured from
 * the parent driver, and merges the result's references and components into the including schema
 * before rebinding them with SchemaReassignVisitor. Failures are reported through reportWarning or
 * reportError instead of being thrown. The sameNamespace flag set in start decides how startChild
 * treats an annotation child.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A xsd:include parser
 */
 
class XsdIncludeHandler extends XsdComponentHandler {
	/**
	 * Set only in the same-namespace branch of start. handleChildEnd writes the include's
	 * annotation into it.
	 */
	protected TnsIncludeImpl include;
	/**
	 * Holds a FileNotFoundException or MalformedURLException from the most recent start. It is
	 * null after a successful parse, after a skipped include, or after any other IOException.
	 */
	protected IOException loadError;
	/**
	 * Holds the result of the check made in start. startChild reads it when later children arrive.
	 */
	protected boolean sameNamespace;

	public void start(String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
		// Clear any previously remembered include failure.
		loadError = null;
		
		String location = attributes.getValue("schemaLocation");
		XSDLSchema schema3 = getSchema3();
		// This decides between only recording the include and parsing the included schema now.
		sameNamespace = isTargetNamespaceCacheAware2(schema3);
		// With no schemaLocation attribute, start does nothing beyond clearing loadError and
		// setting sameNamespace.
		if (location != null) {
		    // The trimmed value is used in both branches: as the recorded location, or as the
		    // input to getLocationURI.
		    location = location.trim();
			InputSource parentDriverInputSource = null;
			if (sameNamespace) {
			    // Only record the include in the schema fragment; the included schema is not parsed here.
				String baseURI = getDriver().getBaseURI();
				// The base URI is dropped when it is the location of the including schema.
				if (baseURI != null && baseURI.equals(schema3.getLocation())) baseURI = null;
			    // Records the trimmed location as written, plus a base URI that is null when it
			    // equals the including schema's location.
			    include = new TnsIncludeImpl(location, baseURI);
	            schema3.getSingleFragment().addInclude(include);
	            // Foreign attributes of the xsd:include element are copied onto the include
	            // record.
	            for (Iterator fnas = iterateForeignAttributes(); fnas.hasNext(); ) {
	                SmMetaForeignAttribute forAtt = (SmMetaForeignAttribute)fnas.next();
		            include.addFNA(forAtt.getExpandedName(), forAtt.getValue());
	            }
			    // Returning here skips resolving, parsing and merging entirely.
			    return;
			}
			// This system ID is offered to the entity resolver, and is also the fallback input
			// when nothing resolves it.
			String systemID = getDriver().getLocationURI(location);
			
			Iterator i = null;
			// The including schema's namespace is both the namespace the nested parse is run
			// against and the value checked for src-include.2.
			String includeTns = schema3.getNamespace();
			// A configured entity resolver may redirect the location. If it fails, only a warning
			// is given and the include is skipped. A wrapped SAXException is reported by its inner
			// exception.
			EntityResolver r = getDriver().getXMLReader().getEntityResolver();
			if (r != null) {
				try {
					// Only the system ID is offered; the public ID is always null.
					parentDriverInputSource = r.resolveEntity(null, systemID);
				} catch (SAXException e) {
					reportWarning(e.getException() == null ? e : e.getException());
					return;
				} catch (IOException e) {
					reportWarning(e);
					return;
				}
			}
			
			try {
				// If there is no resolver, or the resolver returned null, the resolved system ID
				// is read directly.
				if (parentDriverInputSource == null) parentDriverInputSource = new InputSource(systemID);
				NewSchemaParserImpl driver2 = new NewSchemaParserImpl();
				
				// The nested parser inherits the parent's resolvers, error handler and
				// error-checking policy, so included files are checked the same way.
				driver2.setNamespaceEntityResolver(namespaceEntityResolver());
		        driver2.setEntityResolver(r);
		        driver2.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
		        
		        driver2.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", ((NewSchemaParserImpl)getDriver()).getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
		        
				driver2.setSchemaModelProvider(this);
				driver2.setSchemaModelHandler(schemaModelHandler());

				driver2.setIncludedSchema(true);
	            // The included schema is parsed against the including schema's namespace.
	            SmSchema newSchema = driver2.parseSchemaIncludes(parentDriverInputSource, 
	                includeTns);
                
	            // A null result from the nested parse gives an src-include.1 error, and nothing is
	            // merged.
	            if (newSchema == null) {
	                reportError("#src-include.1 A resolved schemaLocation must be to a valid XMLSchema");
	                return;
	            }
	            // A namespace mismatch is reported, but the included components are still merged
	            // below.
	            if (!SmSupport.equalStrings(newSchema.getNamespace(), includeTns))
	            	reportError("#src-include.2 Included schema's targetNamespace \"" + 
	            	    newSchema.getNamespace() + "\" doesn't match including schema's targetNamespace \"" + 
	                    includeTns + "\"");
				// References from the included schema are repointed at the including schema before
				// its components are copied.
				i = ((MutableSchema)newSchema).getReferences();
				while (i.hasNext()) {
					MutableComponent ref = (MutableComponent)i.next();
					// Each reference is pointed at the including schema and registered there, so
					// it resolves against that schema instead of the throwaway included one.
					ref.setReference(schema3);
				  	schema3.addReference(ref);
				}

				// Every returned component whose getComponentType is not 10 is added to the
				// including schema. Those with type 10 are left out.
				i = newSchema.getComponents(-1);
				while (i.hasNext()) {
					SmComponent m = (SmComponent)i.next();
					if (m.getComponentType() != 10)
					    schema3.addSchemaComponent(m);
				}
				
	            try {
					// Rebinding runs only after the merge. If it fails, the error is reported and
					// the handler stops.
					newSchema.accept(new SchemaReassignVisitor(schema3));					
				} catch (SmException e) {
					reportError(e.getMessage());
					return;
				}				
				
			} 
			catch (FileNotFoundException e) {
			    // Missing files and malformed URLs are kept in loadError and reported as warnings.
			    // Any other IOException is reported as an error and leaves loadError null.
			    loadError = e;
				reportWarning(e);
			}
			catch (MalformedURLException e) {
			    loadError = e;
				reportWarning(e);
			}
            catch (IOException e) {
                reportError("#src-include.1.1 " + e.getLocalizedMessage());
            }
		}
	}

	/**
	 * Any child other than an annotation, and every child when sameNamespace is false, goes to the
	 * inherited child handling.
	 */
	public ShallowContentHandler startChild(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// An annotation gets its own handler only in the same-namespace case, because only there
		// was an include record created for handleChildEnd to attach it to.
		if (!sameNamespace || !"annotation".equals(localName))
		    return super.startChild(uri, localName, qName, attributes);
		else
		    return new AnnotationHandler();
	}

	public void handleChildEnd(String uri, String localName, XsdComponentHandler child)
		throws SAXException {
		// The only possible child component is an annotation element, in which case
		// there can't be multiple such. (Schema Component Constraint: Annotation Representation OK.)
		if ("annotation".equals(localName)) {
			// Stores the DOM node of the annotation parsed by the child handler on the include
			// record created in start.
			include.setAnnotation(child.getCurrentAnnotation().getNode());
		}
	}
}
