package com.tibco.xml.conversion.javaschema;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the case in which we need to allow Java object inlining to a
 * message where the message is not associated with a particular conversion context.
 *   We handle this by reading the schema, separately, and then authoring the XML to
 * conform to that schema.
 *
 */
public class ObjectRefSchema {
    public static final String NAMESPACE = "http://www.tibco.com/tnt/utilitySchema";
    /**
     * Built once at class load. Nodes and schema components are matched against this exact
     * instance by identity (==), so an equal-looking type from another schema never counts.
     */
    public static final SmType JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
    static {
        SmFactory factory=SmFactory.newInstance();
        MutableSchema schema=factory.createMutableSchema();
        schema.setNamespace(NAMESPACE);
        JAVA_NATIVE_OBJECT_REFERENCE_TYPE=
        MutableSupport.createType(schema,"nativeJavaObjectKey",XSDL.NMTOKEN);
        // If locking fails, the stack trace is printed and the type is still published from the
        // unlocked schema.
        try {
            //note: need a URI!
            schema.lock(new SchemaErrorHandler(ErrorThrower.INSTANCE_THROW_WARNINGS));
        } catch (SmException e) {
            e.printStackTrace();
        }
    }

    static public boolean hasObjectReference(SmNamespace namespace){
        // The visitor stops the walk by throwing the shared sentinel as soon as the type is seen,
        // either as a component reference or as a visited type. Any other SmException is rethrown
        // wrapped as an unchecked exception.
        try {
            namespace.accept(new SmVisitor.Default() {
                public void visitComponentRef(SmComponent doc) throws SmException {
                    if (doc==JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                        throw sentinelException; //how sad, but we're lazy.
                    }
                }
                public void visitType(SmType doc) throws SmException {
                    if (doc==JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                        throw sentinelException; //how sad, but we're lazy.
                    }
                    //namespaces and other things
                    super.visitType(doc);
                }
            });
        } catch (SmException e) {
            if (e==sentinelException) {
                return true;
            }
            throw new RuntimeWrapException(e);
        }
        return false;
    }

    /**
     * One shared instance, compared by identity so that an early exit can be told apart from a
     * real visitor failure.
     */
    static private final SmException sentinelException=new SmException((String)null);

    static public List<XiNode> getJavaObjects(XiNode document){
        ArrayList<XiNode> javaNodes=new ArrayList<XiNode>();
        collectJavaObjects(document,javaNodes);
        return javaNodes;
    }


    /**
     * Recursive, so stack depth grows with document nesting. A null document throws
     * NullPointerException.
     */
    static private void collectJavaObjects(XiNode document,ArrayList<XiNode> javaNodes) {
        if (document.getType() == JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
            javaNodes.add(document);
        }
        for(XiNode attribute=document.getFirstAttribute();attribute!=null;attribute=attribute.getNextSibling()){
            if (attribute.getType() == JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                javaNodes.add(attribute);
            }
        }
        XiNode child;
        for(child=document.getFirstChild();child!=null;child=child.getNextSibling()){
            //recurse
            collectJavaObjects(child,javaNodes);
        }
    }
}
