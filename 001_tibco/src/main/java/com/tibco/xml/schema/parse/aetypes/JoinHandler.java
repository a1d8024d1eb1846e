/*
 * Merges another schema into the current one. The schema is located through the driver's entity
 * resolver and parsed by a separate parser under the current namespace. Its references, components
 * and pending forward references are then moved into the current schema model. A datatype
 * attribute other than absent or "schema" stops the handler with an error.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.impl.DefaultComponent;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class JoinHandler extends ComponentHandler {

	public void start(String nsURI, String localName, String qName, Attributes atts) throws SAXException {
		String dataType = atts.getValue("datatype");
		if (dataType != null && !dataType.equals("schema")) {
			reportError("Only schemas are allowed to be `join'-ed");
			return;
		}
		String systemid = atts.getValue("system");
		String publicid = atts.getValue("public");

		NewSchemaParserImpl ssp = new NewSchemaParserImpl();

		String remoteAddress = systemid;
		// System ids with this prefix go to the resolver unchanged; the driver maps all others to
		// a full location.
		if (!systemid.startsWith("urn:x-commerceone"))
			remoteAddress = getDriver().getLocationURI(systemid);// full, mapped url

		InputSource in = null;
		String namespace = currentSchema().getNamespace();// use our namespace
		try {
			EntityResolver res = getDriver().getXMLReader().getEntityResolver();
			// With no resolver, in stays null and the fallback builds the source from the address
			// directly.
			if (res != null)
				in = res.resolveEntity(publicid, remoteAddress);// system, pathname

			// fallback
			if (in==null) 
				in = new InputSource(remoteAddress);

			// The sub-parser shares the error handler, schema provider and model handler, so its
			// errors and lookups go where the outer parse's do.
			ssp.setEntityResolver(res);
			ssp.setErrorHandler(getDriver().getXMLReader().getErrorHandler());
			ssp.setSchemaModelProvider(this.schemaModelProvider());
			ssp.setSchemaModelHandler(this.schemaModelHandler());
			ForwardRefSchema includedSchema = (ForwardRefSchema) ssp.parseSchemaIncludes(in, namespace);

			ForwardRefSchema schemaModel = getSchemaModel();
			// the joined schema must have the namespace of the current schemaModel
			if (!SmSupport.equalStrings(schemaModel.getNamespace(), includedSchema.getNamespace()) ) {
				// Returning here means nothing from the joined schema is merged.
				reportError("Joined schemas namespace ("+ includedSchema.getNamespace() +") must match including schema's namespace: "
						+schemaModel.getNamespace());
				return;
			}

			Iterator it = includedSchema.getReferences();
			for (; it.hasNext();) {
				DefaultComponent reference = (DefaultComponent) it.next();
				// Repointing references to the including schema lets its forward references
				// resolve there.
				reference.setReference(schemaModel);
			}

			it = includedSchema.getComponents(-1);
			while (it.hasNext()) {
				MutableComponent m = (MutableComponent)it.next();
				// Added without the duplicate-name check that SchemaRootHandler.childEnded
				// applies.
				schemaModel.addSchemaComponent(m);
			}
			schemaModel.addAllPending(includedSchema.getPending());
			// Pending entries were copied just before, so resetting here does not lose them.
			includedSchema.reset(); // contents have been merged into schemaModel
		}
		catch (java.io.IOException ioe) {
			throw new SAXException(ioe);
		}
	}

}
