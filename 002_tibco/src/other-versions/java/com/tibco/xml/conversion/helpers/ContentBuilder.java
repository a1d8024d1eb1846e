package com.tibco.xml.conversion.helpers;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceChoicesTypeOverride;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements the XmlContentHandler interface as well as SerializationContext.
 * It also implements the XmlInstanceChoices interfaces so that it can answer the
 * choices asked while the XML instance is built.
 * <p/>
 * The purpose of this class is to intercept the stream of xml nodes produced by the Java --&gt; XML
 * conversion and record the children and attributes of the current item.
 * <p/>
 * Note that this class is not thread safe, nor does it return objects that are safe
 * to use in another thread.
 */
public class ContentBuilder implements XmlContentHandler, XmlTypes, SerializationContext, XmlInstanceChoices, XmlInstanceChoicesTypeOverride {
    public ContentBuilder(XmlCursor4Java cursor, ItemInfo info, ReferenceManager refs) {

        this.info = info;
        referenceManager = refs;
        this.cursor = cursor;
    }

    // implement XmlInstanceChoicesTypeOverride interface

    /**
     * This implementation of method specified by XmlInstanceChoicesTypeOverride
     * interface.  The only override type that Java to XML conversion is concerned
     * with is xsi:type.  If the main ItemInfo has its ItemInfo.isTypeOverride
     * property set to true - then we use the type that is set
     * on the main ItemInfo for the conversion;
     * @param el  the element declaration
     * @param errorType   the error type input param is not used
     * @return an SmType that will be used as an override type, or null if there is none.
     */
    public SmType getTypeOverride(SmElement el, SmType errorType) {

        SmType overrideType = null;

        // if we are explicitly told there is a type override then use the type from the
        // main ItemInfo object
        if (overrideType == null && info.isTypeOverride())
            overrideType = info.getType();

        // Reset the rootType to null
        rootType = null;

        return overrideType;
    }


    // implement XmlInstanceChoices interface

    /**
     * Returns the number of occurrences of the particle in the current object,
     * kept between the particle's minimum and maximum occurrence.
     */
    public int getParticleOccurrence(SmParticle particle) throws SmException {

        int count = 0;
        SmParticleTerm term = particle.getTerm();
        switch (term.getComponentType()) {
            case 1:
            case 2:
                // get the property
                ExpandedName sn = ExpandedName.makeName(term.getNamespace(), term.getName());
                try {
                    count = cursor.countProperties(info.getReflector(), info.getObject(), sn);
                } catch (ConversionException e) {
                    // Only the message of the ConversionException is kept; the cause is not
                    // chained.
                    throw new RuntimeException(e.getMessage());
                }
                break;

            case 3:
                SmModelGroup group = (SmModelGroup) term;
                // For compositors 0 and 2, the occurrence is that of the first particle holding a
                // value. For compositor 1, it is the sum over every particle of the group.
                if (group.getCompositor() == 0 || group.getCompositor() == 2) {
                    // we are just interested in the first particle present
                    SmParticle firstPart = findFirstPresentParticle(group);
                    if (firstPart != null) {
                        SmParticleTerm t = firstPart.getTerm();
                        if (t != null) {
                            ExpandedName subSn = null;
                            // A wildcard term is counted under the shared WILDCARD_NAME. A term
                            // without a name leaves subSn null, which counts all properties, as in
                            // case 7.
                            if (t.getComponentType() == 7)
                                subSn = WILDCARD_NAME;
                            else {
                                String ns = t.getNamespace();
                                String name = t.getName();
                                if (name != null)
                                    subSn = ExpandedName.makeName(ns, name);
                            }

                            try {
                                count = cursor.countProperties(info.getReflector(), info.getObject(), subSn);
                            } catch (ConversionException e) {
                                throw new RuntimeException(e.getMessage());
                            }
                        }
                    }
                } else if (group.getCompositor() == 1) {
                    // sum the occurrences of all particles of the group
                    Iterator iter = group.getParticles();
                    while (iter.hasNext())
                        count += getParticleOccurrence((SmParticle) iter.next());
                }
                break;

            case 7:
                // wildcard: use null name to get total counts for general step.
                try {
                    count = cursor.countProperties(info.getReflector(), info.getObject(), null);
                } catch (ConversionException e) {
                    throw new RuntimeException(e.getMessage());
                }
                break;
            case 4:
                // A term of component type 4 always counts as one occurrence before clamping.
                count = 1;
                break;
            default: {
                // Any other component type aborts the conversion.
                throw new RuntimeException("XmlCursor4Java.ContentBuilder.getParticleOccurence:  " +
                        "unknown type = " + term.getComponentType() + "; term = " + term);
            }
        }

        // check for count between min & max occurences 
        int min = particle.getMinOccurrence();
        int max = particle.getMaxOccurrence();
        if (count < min)
            count = min;
        else if (count > max)
            count = max;

        return count;
    }

    /**
     * Finds the first component whose element name, or whose type name, matches the
     * root name chosen in chooseNamespace.
     *
     * @return the matching component, or null if none matches.
     */

    public SmComponent getRootComponent(Iterator iter) throws SmException {
        // go through the components & find the first one that matches with the root element name.

        SmComponent root = null;
        while (iter.hasNext() && root == null) {
            SmType sct = null;
            SmComponent comp = (SmComponent) iter.next();
            if (comp instanceof SmElement) {
                // Namespaces are compared null-safely. A component without a namespace matches
                // only a root name without a namespace URI.
                if ((comp.getNamespace() == null ? rootName.getNamespaceURI() == null : comp.getNamespace().equals(rootName.getNamespaceURI())) &&
                        comp.getName() != null && comp.getName().equals(rootName.getLocalName()))
                    root = comp;
                // If the element's own name does not match, its type's name is tried, so an
                // element can be chosen through its type.
                if (root == null)
                    sct = ((SmElement) comp).getType();
            } else if (comp instanceof SmType) {
                sct = (SmType) comp;
            }

            if (root == null && sct != null &&
                    (sct.getNamespace() == null ? rootName.getNamespaceURI() == null : sct.getNamespace().equals(rootName.getNamespaceURI())) &&
                    sct.getName() != null && sct.getName().equals(rootName.getLocalName())) {
                root = comp;
            }
        }
        return root;
    }

    public ExpandedName getRootName(SmType type) throws SmException {
        // Records the type offered for the root and returns the property name chosen by
        // chooseNamespace. This is null until chooseNamespace has found a value. getTypeOverride
        // clears rootType again.
        rootType = type;
        return propertyName;
    }

    public SmParticle chooseParticle(SmModelGroup group) throws SmException {
        SmParticle part = null;
        if (group != null) {
            // find the first particle for which we have information & choose that as our model group choice
            Iterator particles = group.getParticles();

            while (part == null && particles.hasNext()) {
                SmParticle tmpPart = (SmParticle) particles.next();
                SmParticleTerm term = tmpPart.getTerm();
                switch (term.getComponentType()) {
                    case 1:
                    case 2:
                    case 4:
                        // get the property
                        ExpandedName sn = ExpandedName.makeName(term.getNamespace(), term.getName());
                        // test whether the information we hold contains a property with this name
                        try {
                            // The index passed is the number of elements of this name already
                            // started in this builder, as counted by incrementCount in
                            // startElement. Each repeated choice therefore tests the next
                            // occurrence rather than the first one again.
                            if (cursor.getProperty(info.getReflector(), info.getObject(), sn, getCount(sn)) != null)
                                part = tmpPart;
                        } catch (ConversionException e) {
                            throw new RuntimeException(e.getMessage());
                        }
                        break;

                    case 3:
                        SmModelGroup group1 = (SmModelGroup) term;
                        // recurse
                        SmParticle particle = chooseParticle(group1);
                        // if the nested group has a choice then use this particle else test next particle in iteration
                        if (particle != null)
                            part = tmpPart;
                        break;
                    default:
                        break;
                }
            }
        }
        return part;
    }

    public String chooseNamespace(SmWildcard wildcard, boolean hasValidTypeForRoot) throws SmException {
        String ns = null;
        // go through properties seeking ns that matches
        try {
            ExpandedName[] eNames = cursor.getPropertyNames(info.getReflector(), info.getObject());
            for (int ii = 0; ii < eNames.length && ns == null; ii++) {
                if (SmSupport.matches(wildcard, eNames[ii].getNamespaceURI())) {
                    // see whether there has actually been some values set for this property name
                    int pos = 0;
                    // When hasValidTypeForRoot is set, the property is read at the fixed position
                    // -9999 instead of at the recorded count for that name.
                    if (hasValidTypeForRoot)
                        pos = -9999;
                    else
                        pos = info.getPropertyCount(eNames[ii], hasValidTypeForRoot);

                    // Only a property that actually returns a value at pos decides the namespace.
                    // Matching names without a value are passed over.
                    if (cursor.getProperty(info.getReflector(), info.getObject(), eNames[ii], pos) != null) {
                        // if the namespace is null we have to check whether this pojo is of complex
                        // type - if so then we can resolve the namepsace of the root element for this complex type.
                        if (eNames[ii].getNamespaceURI() == null) {
                            XmlReflector reflector = cursor.getPropertyReflector(info.getReflector(), info.getObject(), eNames[ii], pos);
                            if (reflector != null) {
                                ns = reflector.getRootName().getNamespaceURI();
                                // rootName is what getRootComponent matches against, so
                                // chooseNamespace has to run before that method is asked for a
                                // root.
                                rootName = reflector.getRootName();
                            } else
                                rootName = null;
                        }
                        // otherwise just use the namespace of the ExpandedName for which we have a value
                        else {
                            ns = eNames[ii].getNamespaceURI();
                            rootName = eNames[ii];
                        }
                        // make sure the proeprty name member variable is assigned
                        propertyName = eNames[ii];
                    }
                }
            }
        } catch (ConversionException e) {
            throw new SmException(e.getMessage(), e.getException());
        }
        return ns;
    }

    public XmlInstanceChoices getParticleTermChoices(SmParticleTerm term) throws SmException {
        // Nested terms are answered by this same builder and share its counts and chosen names.
        return this;
    }

    private boolean hasIdType(SmType type, ExpandedName ename) {
        if (referenceManager.isId(type) || referenceManager.isId(ename))
            return true;
        return false;
    }

    private boolean hasIdReferenceType(SmType type, ExpandedName ename) {
        if (referenceManager.isIdReference(type) || referenceManager.isIdReference(ename))
            return true;
        return false;
    }

    private String resolveIdValue(SmDataComponent component, SmType type, ItemInfo info) {
        String idValue = null;
        Object obj = info.getUnwrappedObject();
        if (hasIdType(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
            ExpandedName espName = null;

            // An ID is allocated per type name, or per property name when the type is anonymous.
            // An object that already has an ID keeps it, so the same object gets the same ID each
            // time it appears.
            if (info.getType().getName() != null)
                espName = ExpandedName.makeName(info.getType().getNamespace(), info.getType().getName());
            else
                espName = info.getName(); // ItemInfo.getName() is the "property name"
            idValue = referenceManager.getReferenceId(obj);

            if (idValue == null) {
                idValue = referenceManager.getNextId(espName);
                referenceManager.addReference(idValue, obj);
            }
            info.setId(idValue);
        } else if (hasIdReferenceType(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
            idValue = referenceManager.getReferenceId(obj);
            // A reference is emitted only when the object already has an ID and that ID is not the
            // item's own. A reference to itself returns null, and so does an object with no ID
            // yet.
            if (idValue != null) {
                if (!idValue.equals(info.getId())) {
                    ExpandedName espName = null;
                    if (component != null)
                        espName = ExpandedName.makeName(component.getNamespace(), component.getName());
                    else
                        espName = ExpandedName.makeName(info.getType().getNamespace(), info.getType().getName());

                    // The reference is recorded as an extra attribute ItemInfo on the item,
                    // carrying the referenced ID as its value.
                    ItemInfo refInfo = new ItemInfo(cursor, idValue, info, null, espName, (short) 2, component, type, 0);
                    info.setReferenceAttribute(refInfo);
                } else
                    idValue = null;
            }
        }
        return idValue;
    }

     public String getDataValue(SmDataComponent component, SmType type) throws SmException {
        String value = null;
        ExpandedName eName = null;
        if (component != null)
            eName = ExpandedName.makeName(component.getNamespace(), component.getName());
        else if (type != null)
            eName = ExpandedName.makeName(type.getNamespace(), type.getName());

        // should not be called for anything other than level 0 & 1
        if (level < 2) {
            int contentCount = 0;
            int compType = 1;
            if (component != null)
                compType = component.getComponentType();

            // The second argument is true only for attributes. An absent component is treated as
            // component type 1.
            contentCount = info.getPropertyCount(eName, (compType == 2));

            Object obj = null;
            try {
                if (compType == 1)
                    value = cursor.getStringValue(info.getReflector(), info.getObject(), 0);
                else if (compType == 2) {
                    // xsi:nil is true when the object has no content
                    if (component == XSDL.ATTR_NIL) {
                        // xsi:nil is derived, not read: it is TRUE only when isEmptyContent finds
                        // no text and no property with a value at index 0.
                        obj = isEmptyContent(info.getReflector(), info) ?
                                Boolean.TRUE : Boolean.FALSE;
                    } else if (!info.hasAttributes()) {
                        // if this is an id or idref then enter hashtable.
                        if (hasIdType(type, ExpandedName.makeName(component.getNamespace(), component.getName())) ||
                                hasIdReferenceType(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
                            obj = resolveIdValue(component, type, info);
                        } else {
                            if (info.getObject() != null)
                                obj = cursor.getProperty(info.getReflector(), info.getObject(), eName, contentCount);
                        }
                    }
                    if (obj != null) {
                        TypeConverter conv = DefaultConverterRegistry.getTypeConverter(cursor.getTypeConverterProvider(),
                                component, type, cursor.getExprFocus(), cursor.getExprContext(), obj.getClass());
                        // Without a registered converter, the value falls back to obj.toString().
                        if (conv != null)
                            value = conv.convertToString(obj);
                        else
                            value = obj.toString();
                   }
                }
            } catch (ConversionException e) {
                throw new SmException(e.getMessage(), e.getException());
            }
        }
        return value;
    }

    public XmlTypedValue getValue(SmDataComponent component, SmType type) throws SmException {
        XmlTypedValue typedValue = null;
        ExpandedName eName = null;
        if (component != null)
            eName = ExpandedName.makeName(component.getNamespace(), component.getName());
        else if (type != null)
            eName = ExpandedName.makeName(type.getNamespace(), type.getName());

        // should not be called for anything other than level 0 & 1
        if (level < 2) {
            Object obj = null;
            try {
                int compType = 1;

                if (component != null)
                    compType = component.getComponentType();

                if (compType == 1) {
                    TypeConverter conv = DefaultConverterRegistry.getTypeConverter(cursor.getTypeConverterProvider(),
                            component, type, cursor.getExprFocus(), cursor.getExprContext(), info.getObject().getClass());
                    if (conv != null)
                        typedValue = conv.convertToTypedValue(info.getObject());
                    else
                        typedValue = new XmlUntypedAtomicValue(info.getObject().toString());
                } else if (compType == 2) {
                    // xsi:nil is true when the object has no content
                    if (component == XSDL.ATTR_NIL) {
                        obj = isEmptyContent(info.getReflector(), info) ?
                                Boolean.TRUE : Boolean.FALSE;
                    } else if (!info.hasAttributes()) {
                        // if this is an id or idref then enter hashtable.
                        if (hasIdType(type, ExpandedName.makeName(component.getNamespace(), component.getName())) ||
                                hasIdReferenceType(type, ExpandedName.makeName(component.getNamespace(), component.getName()))) {
                            obj = resolveIdValue(component, type, info);
                        } else {
                            if (info.getObject() != null)
                                obj = cursor.getProperty(info.getReflector(), info.getObject(), eName, -9999);
                        }
                    }
                    if (obj != null) {
                        TypeConverter conv = DefaultConverterRegistry.getTypeConverter(cursor.getTypeConverterProvider(),
                                component, type, cursor.getExprFocus(), cursor.getExprContext(), obj.getClass());
                        if (conv != null)
                            typedValue = conv.convertToTypedValue(obj);
                        else
                            typedValue = new XmlUntypedAtomicValue(obj.toString());
                    }
                }
            } catch (ConversionException e) {
                throw new SmException(e.getMessage(), e.getException());
            }
        }
        return typedValue;
    }


    /**
     * Finds the first particle of the model group for which the current object holds a value.
     * For compositor 0 only the first particle of the group is examined.
     *
     * @param group the model group for which we need to find the first particle present.
     * @return the first particle that is present in the model group, or null.
     * @throws SmException
     */
    private SmParticle findFirstPresentParticle(SmModelGroup group) throws SmException {
        SmParticle present = null;
        Iterator tmpParticles = group.getParticles();
        boolean searching = true;
        while (searching && tmpParticles.hasNext()) {
            SmParticle tmpPart = (SmParticle) tmpParticles.next();
            SmParticleTerm term = tmpPart.getTerm();
            switch (term.getComponentType()) {
                case 1:
                case 2:
                    // get the property
                    ExpandedName sn = ExpandedName.makeName(term.getNamespace(), term.getName());
                    // test whether the information we hold contains a property with this name
                    try {
                        if (cursor.getProperty(info.getReflector(), info.getObject(), sn, 0) != null)
                            present = tmpPart;
                    } catch (ConversionException e) {
                        throw new SmException(e.getMessage(), e.getException());
                    }
                    break;

                case 3:
                case 4:
                    SmModelGroup group1 = (SmModelGroup) term;
                    // recurse into children
                    present = findFirstPresentParticle(group1);
                    break;
                case 7:
                    // if we find a wildcard then that can count as present because anything
                    // could be present there.
                    present = tmpPart;
                    break;
                default:
                    break;
            }
            // For compositor 0 only the first particle is examined, and the search stops there
            // whatever it found.
            if (group.getCompositor() == 0 || present != null)
                searching = false;
        }

        return present;
    }

    // implement XmlContentHandler interface
    public void setDocumentLocator(Locator locator) {
        // ignore as irrelevant
    }

    public void startDocument() {
        // not needed
    }

    public void endDocument() {
        // ignore we don't need this type of info.
    }

    public void prefixMapping(String prefix, String ns) {
        // record the namespaces we are interested in putting into the schema instance
        info.getPrefixMappedNamespaces().add(ns);
    }

    public void startElement(ExpandedName elementName, SmElement element, SmType type) {

        // we only expect 2 levels: the root element & its children.
        if (level == 0) {
            // do nothing here as this is the root element

        } else if (level == 1) {
            // increment the counts for this child
            int count = info.getThenIncrementPropertyCount(elementName, 1, false);
            // create a child ItemInfo wrapper for this element
            boolean isOverride = false;

            // A type counts as an override when there is no element declaration, or when the given
            // type is not the declared type itself.
            if (type != null && (element == null || type != element.getType()))
                isOverride = true;

            // If neither type nor element is given, this dereferences a null element.
            SmType childType = type == null ? element.getType() : type;
            try {
                ItemInfo cInfo = new ItemInfo(cursor, null, info, null, elementName, (short) 1, element,
                        childType, count);
                if (isOverride)
                    cInfo.setIsTypeOverride(isOverride);


                getChildren().add(cInfo);

                // This keeps the local count that chooseParticle uses to pick the next occurrence
                // of a repeated name.
                incrementCount(cInfo.getName());
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } else {
            throw new RuntimeException("XmlCursor4Java.ContentBuilder.startElement: illegal level = " + level);
        }
        // Every startElement raises the level, including the one that throws, and endElement
        // lowers it. The two must stay paired for the level test to hold.
        level++;
    }

    public void attribute(ExpandedName attrName, String value, SmAttribute attr) throws SAXException {

        // Attributes of nested elements, null values and empty strings are all dropped.
        if (level < 2 && value != null && value.length() > 0) {

            // for attributes of the schema instance namespace record the namespace of the prefix used in the value

            if ("http://www.w3.org/2001/XMLSchema-instance".equals(attrName.getNamespaceURI()) || "http://www.w3.org/2000/10/XMLSchema-instance".equals(attrName.getNamespaceURI())) {
                String typePrefix = XMLStringUtilities.getNamePrefix(value);
                try {
                    prefixMapping(typePrefix, getNamespaceURIForPrefix(typePrefix));
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new SAXException("Invalid qname for xsi:type.", e);
                }
            }
            // add the name & index to the maps
            ItemInfo aInfo = new ItemInfo(cursor, value, info, null, attrName, (short) 2, attr, attr.getType(),
                    getAttributes().size());

            getAttributes().add(aInfo);

            info.getThenIncrementPropertyCount(attrName, 1, true);
        }
    }


    public void attribute(ExpandedName name, XmlTypedValue xtv, SmAttribute attr) throws SAXException {
        // just call by string
        String value = xtv == null ? null : xtv.getSerializedForm(this);
        attribute(name, value, attr);
    }


    public void text(String data, boolean asSubstituteForEmpty) throws SAXException {
        text(new XmlUntypedAtomicValue(data), asSubstituteForEmpty);
    }

    public void text(XmlTypedValue data, boolean asSubstituteForEmpty) throws SAXException {
        // we store the value in the ItemInfo we create with the index being the end of the array
        if (level == 1) {

            getChildren().add(new ItemInfo(cursor, data, info, null, NAME_TEXT, (short) 3, getChildren().size()));

        }
    }

    public void comment(String s) throws SAXException {
        // We don't support XML comments. 
        throw new UnsupportedOperationException();
    }

    public void processingInstruction(String s, String s1) {
        // processing instructions are not supported
        throw new UnsupportedOperationException();
    }

    public void endElement(ExpandedName elementName, SmElement element, SmType type) {
        level--;
    }

    public void ignorableWhitespace(String s, boolean s1) throws SAXException {
    }

    public void startPrefixMapping(String s, String s1) {
        // this SAX event is not currently supported
        throw new UnsupportedOperationException();
    }

    public void endPrefixMapping(String s) {
        // this SAX event is not currently supported
        throw new UnsupportedOperationException();
    }

    public void skippedEntity(String s) {
        // Nothing meaningful we can do with this for our use here.
    }

    public ItemInfoArray getChildren() {
        return children;
    }

    public ItemInfoArray getAttributes() {
        return attributes;
    }

    // START IMPL OF SERIALIZATION CONTEXT INTERFACE
    // This set of overrides is here so that we can get in our object
    // and resolve unknonw namespaces

    public String getDefaultNamespaceForElementAndTypeNames() {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
    }

    public String getPrefixForNamespaceURI(String s)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        String prefix = null;
        // The background context is asked first. A namespace it cannot resolve falls through to
        // the cursor, and the cursor's answer or exception is what the caller sees.
        try {
            prefix = BackgroundSerializationContext.getInstance().getPrefixForNamespaceURI(s);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
        }
        if (prefix == null) {
            prefix = cursor.getPrefixForNamespaceURI(s);
        }
        return prefix;
    }

    public String getNamespaceURIForPrefix(String s)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        String namespaceURI = null;
        // Prefix lookup follows the same order: background context first, then the cursor.
        try {

            namespaceURI = BackgroundSerializationContext.getInstance().getNamespaceURIForPrefix(s);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
        }
        if (namespaceURI == null) {
            namespaceURI = cursor.getNamespaceURIForPrefix(s);
        }
        return namespaceURI;
    }

    public String getURI(String s) {
        return BackgroundSerializationContext.getInstance().getURI(s);
    }

    // END OF IMPL OF SERIALIZATION CONTEXT INTERFACE

    protected boolean isEmptyContent(XmlReflector reflector, ItemInfo info) throws ConversionException {
        // Both arguments are required. Content counts as empty only when there is no string value
        // and no property has a value at index 0.
        if (reflector == null || info == null)
            throw new IllegalArgumentException("ContentBuilder.isEmptyContent: XmlReflector and ItemInfo arguments cannot be null.");
        boolean isEmpty = true;

        String textValue = reflector.getStringValue(info.getObject(), 0);
        if (textValue == null) {

            ExpandedName[] properties = reflector.getPropertyNames(info.getObject());
            for (int ii = 0; ii < properties.length && isEmpty; ii++) {
                if ((reflector.getProperty(info.getObject(), properties[ii], 0)) != null)
                    isEmpty = false;
            }
        } else {
            isEmpty = false;
        }

        return isEmpty;
    }

    /**
     * This lets one builder serve a new item. The cursor and the reference manager
     * are kept across reuse; everything else is cleared.
     */
    public void resetForReuse(ItemInfo info) {
        this.info = info;
        clearState();
    }

    private void clearState() {
        children = new ItemInfoArray();
        attributes = new ItemInfoArray();
        propertyName = null;
        rootName = null;
        rootType = null;
        propertyCounts = new HashMap();
        level = 0;
    }

    private int getCount(ExpandedName eName) {
        // A name never started counts as 0.
        int count = 0;
        Integer result = (Integer) propertyCounts.get(eName);
        if (result != null)
            count = result.intValue();
        return count;
    }

    private int incrementCount(ExpandedName eName) {
        int count = getCount(eName);
        count++;
        propertyCounts.put(eName, new Integer(count));
        return count;
    }

    private ItemInfoArray children = new ItemInfoArray();
    private ItemInfoArray attributes = new ItemInfoArray();

    private ExpandedName propertyName = null;
    private ExpandedName rootName = null;
    private SmType rootType = null;
    private Map propertyCounts = new HashMap();
    private int level = 0;
    private ItemInfo info;

    // hide the ExpandedNames so that we don't create them more often than we have to.
    public static final ExpandedName WILDCARD_NAME = ExpandedName.makeName("XmlCursor4Java", "wildcard");

    private ReferenceManager referenceManager = null;
    private XmlCursor4Java cursor = null;

}
