/*
 * Editable WSDL import whose location URI and namespace can be set, along with an imported schema
 * object or imported WSDL object.
 */
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * A WSDL Import component
 */
public interface WsMutableImport extends WsMutableComponent, WsImport 
{
    public void setLocationURI(String locationURI);
    public void setNamespace(String namespace);
    public void setImportSchema(SmSchema schema);
    public void setImportWsdl(WsWsdl wsdl);
}
