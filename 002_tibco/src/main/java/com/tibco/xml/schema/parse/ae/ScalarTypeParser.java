/*
 * Turns a type reference given as element text into a schema component. It first strips a scalar
 * prefix, chosen by tnsCacheCompatible, and renames "byte" to "i1" and "dateTime.tz" to
 * "dateTime". "any" becomes XSDL.ANY_TYPE. A reference with a '/', without a '.', or whose part
 * before the first '.' is unknown to the AE schema becomes a type reference. Otherwise "base.N" or
 * "base.P.S" becomes an anonymous type derived from base, with a max-length facet or precision and
 * scale facets.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import org.xml.sax.SAXException;

class ScalarTypeParser extends AEHandlerBase {
    private final static String scalarPrefix = "/tibco/public/scalar/ae/"; //$NON-NLS-1$
    public ScalarTypeParser(ShallowXmlStreamHandlerBase driver, ExpandedName name, String family) {
        super(driver, name);
        m_attribs.put(s_family, family);
    }

    public void text() throws SAXException{
        String raw = m_cursor.getStringValue().trim();
        // Whitespace-only text sets no component.
        if(raw.length() == 0) return;

        int lastDot;
        String value = raw;
        MutableType anon;
        String ref = value;
        if(m_driver.tnsCacheCompatible) {
            boolean ok = false;
            if(ref.startsWith("/AESchemas/ae.aeschema#scalar.")){ //$NON-NLS-1$
                ref = ref.substring("/AESchemas/ae.aeschema#scalar.".length());  //$NON-NLS-1$
                ok = true;
            } else if (ref.startsWith("#scalar.")) { //$NON-NLS-1$
                ref = ref.substring("#scalar.".length());       //$NON-NLS-1$
                ok = true;
            }

            // Only a reference whose prefix was recognised is renamed, and value is rebuilt with
            // the long prefix. For example, "#scalar.byte" gives ref "i1" and value
            // "/AESchemas/ae.aeschema#scalar.i1".
            if(ok) {
                if("byte".equals(ref)) {//$NON-NLS-1$ 
                    ref = "i1"; //$NON-NLS-1$
                    value = "/AESchemas/ae.aeschema#scalar."+ref; //$NON-NLS-1$
                } else if ("dateTime.tz".equals(ref)) { //$NON-NLS-1$
                    ref = "dateTime"; //$NON-NLS-1$
                    value = "/AESchemas/ae.aeschema#scalar."+ref; //$NON-NLS-1$
                } 
            }
        } else {
            // Without the prefix, ref keeps its '/' characters and later falls into the
            // type-reference branch.
            if(ref.startsWith(ScalarTypeParser.scalarPrefix)) {
                ref = ref.substring(ScalarTypeParser.scalarPrefix.length());        
                if("byte".equals(ref)) { //$NON-NLS-1$
                    ref = "i1"; //$NON-NLS-1$
                    value = ScalarTypeParser.scalarPrefix+ref;
                } else if ("dateTime.tz".equals(ref)) { //$NON-NLS-1$
                    ref = "dateTime"; //$NON-NLS-1$
                    value = ScalarTypeParser.scalarPrefix+ref;
                } 
            }
        }
        
        if ("any".equals(ref)) { //$NON-NLS-1$
            setComponent((MutableComponent)XSDL.ANY_TYPE);
        } else if(-1 != ref.indexOf('/') || 
                -1 == (lastDot = ref.indexOf('.')) || 
                AE2XSD.AE2XSD_SCHEMA.getComponent(0, ref.substring(0, lastDot)) == null) {
            setComponent(getTypeRef(value));
        } else {
            anon = newType();
            String type1 = ref.substring(0, lastDot);
            // The base type is found by the text before the first '.'.
            SmType type = m_driver.lookupType(type1);
            // carry over the base type's ae2xsd "type" attribute, if any
            SmMetaForeignAttribute ft = SmSupport.getMetaForeignAttribute(type, 
                    "http://www.tibco.com/xmlns/ae2xsd/2002/05","type"); //$NON-NLS-1$ //$NON-NLS-2$
            if (ft != null) {
                anon.addForeignAttribute(createForeignAtt("type",ft.getValue())); //$NON-NLS-1$
            }
            // With xsdScalars an AE scalar other than char is replaced by its XSD base type, as in getRef.
            if (m_driver.xsdScalars && !"char".equals(type1)
                    && "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(type.getNamespace())) { //$NON-NLS-1$ //$NON-NLS-2$
                type = type.getBaseType();
            }
            anon.setBaseType(type);
            // Derivation method 2 is used here, unlike the 1 used for class and operation types.
            anon.setDerivationMethod(2);
            int secondDot = ref.indexOf('.', lastDot+1);
            if(-1 == secondDot) {            
                // For "string.50", maxlen is 50 and becomes a MAX_LENGTH facet. When atoi returns
                // -1, which this code treats as unreadable, a SAXException is thrown.
                int maxlen = atoi(ref.substring(lastDot+1));
                if(-1 == maxlen) {
                    throw new SAXException("Unreadable integer at "+ref); //$NON-NLS-1$
                } else {
                    anon.setAllowedDerivation(anon.getAllowedDerivation()+16+8);
                    anon.addFacet(newTypeFacet(XSDL.MAX_LENGTH.getName(), maxlen));
                }
            } else {
                // For "decimal.10.2", prec is "10" and scale is "2", giving facets PRECISION 10
                // and SCALE 2. The scale is everything after the second '.'.
                String prec = ref.substring(lastDot+1, secondDot);
                String scale = ref.substring(secondDot+1);
                int p = atoi(prec);
                int s = atoi(scale);
                if(-1 == s || -1 == p) {
                    throw new SAXException("Unreadable integer at "+ref); //$NON-NLS-1$                    
                } else {
                    anon.addFacet(newTypeFacet(XSDL.PRECISION.getName(),p));
                    anon.addFacet(newTypeFacet(XSDL.SCALE.getName(),s));
                    anon.setAllowedDerivation(anon.getAllowedDerivation()+16+8);
                }
            }
            
            // The finished anonymous type becomes this handler's component, which parents read
            // through asType().
            setComponent(anon);
        }
    }
}
