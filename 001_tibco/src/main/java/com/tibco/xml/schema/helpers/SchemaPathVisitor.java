package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;

import java.util.Iterator;

/**
 * A visitor that moves through components following a path. The component at the end of the path may be
 * either an SmElement or an SmAttribute (but of course, the path must be valid with respect to the Schema).
 * <p>
 * A path is specified by a series of "/"-separated steps, e.g. "foo/bar/baz". The first step is "foo", and
 * must be the name of a global element, or "@" followed by the name of a global attribute. You may start a
 * path with "/", but it is ignored.
 * <p>
 * Each following step names an element in the content model of the previous step's type, or "@" followed
 * by the name of an attribute of that type. An attribute must be the last step in the path.
 */

public class SchemaPathVisitor extends SmVisitor.Default{
    /** The resulting leaf component. */
    private SmDataComponent result;

    /**
     * The first piece chopped off from our <CODE>rest</CODE>. If <CODE>rest</CODE> is "foo/bar/baz",
     * then <CODE>first</CODE> is "foo". It is null until the first <CODE>splitNextSegment</CODE>.
     * Does <I>not</I> have a leading @ for attributes once the step is visited.
     */
    protected String first;

    /**
     * The rest to the right of <CODE>first</CODE>. Is "bar/baz" in the example for <CODE>first</CODE>.
     */
    protected String rest;

    /**
     * Returns the component at the end of the specified path.
     * @param path
     * @throws SmException if there's some Schema problem, like invalid path.
     * @exception SmVisitor.Failure if the path is illegal with respect to the Schema. The SmVisitor.Failure
     *                may contain a reason for the users' consumption.
     */
    public static SmDataComponent getComponentByPath(SmSchema schema, String path)
            throws SmException{
         // Returns null only if no step matched without a Failure being thrown; misses normally
         // throw Failure with the reason.
         SchemaPathVisitor visitor = new SchemaPathVisitor(path);
         schema.accept(visitor);
         return visitor.result;
    }

    /**
     * Moves one step from rest into first. For example, rest "foo/bar/baz" gives first "foo" and
     * rest "bar/baz"; the last step leaves rest null. An empty step, as in "foo//bar", yields
     * first "".
     */
    private void splitNextSegment(){
        int i = rest.indexOf("/");
        if(i < 0){
            first = rest;
            rest = null;
        }else{
            first = rest.substring(0, i);
            rest = rest.substring(i + 1);
        }
    }

    // ----------------------------------------------------------------------
    // Methods that navigate
    // ----------------------------------------------------------------------

    public void visitSchema(SmSchema s) throws SmException{
        SmDataComponent component = null;
        // The "@" is stripped before lookup, so first holds the bare attribute name from here on.
        if (first.startsWith("@")) {
            first = first.substring(1);
            component = SmSupport.getAttribute(s, first);
            if (component == null) {
            	String errMsg = "no global attribute named \"" + first + "\"";
            	throw new Failure(null, errMsg);
            }
          
        } else {
            component = SmSupport.getElement(s, first);
            if (component == null) {
            	String errMsg = "no global element named \"" + first + "\"";
            	throw new Failure(null, errMsg);
            }
        }
        if (rest == null) {
            result = component;
        } else {
            // With steps left, the visit descends into the type, and visitType consumes the next
            // step.
            component.getType().accept(this);
        }
    }

    /**
     * Splits off the next step, then lets the attribute or content model visit its members, which
     * calls back into visitAttribute or visitElement.
     */
    public void visitType(SmType t) throws SmException{
        splitNextSegment();
        if (first.startsWith("@")) {
            first = first.substring(1);
            SmVisitorHost host = t.getAttributeModel();
            if (host == null) {
            	throw new Failure(t, "no attributes at all");
            	
            }
            host.accept(this);
            if (result == null) {
            	String errMsg = "no attribute named \"" + first.substring(0) + "\"";
            	throw new Failure(t, errMsg);
            	
            }

            
        	
        } else {
            SmVisitorHost host = t.getContentModel();
            if (host == null) {
            	throw new Failure(t, "no content model; a simple type");
            	
            }
        	host.accept(this);
            if (result == null) {
            	String errMsg = "no element named \"" + first + "\"";
            	throw new Failure(t, errMsg);
            	
            }
            
            
        }
   }	

    /**
     * An attribute matching a step that still has steps after it fails, because attributes have no
     * children.
     */
    public void visitAttribute(SmAttribute a) throws SmException{
        if(first.equals(a.getName())){
            if(rest != null){
            	throw new Failure(a,
            	"attribute must be the last path item");
            	
            }else{
                result = a;
            }
        }
    }

    public void visitElement(SmElement e) throws SmException{
        if(first.equals(e.getName())){
            if(rest == null){
                result = e;
            }else{
                // The first element with a matching name is followed. If its type lacks the
                // remaining steps, Failure is thrown and later same-named elements are not tried.
                e.getType().accept(this);
            }
        }
    }

    public void tryVisit(SmComponent smComponent) throws SmException{
        // Null components are skipped, and once result is set no further siblings are visited.
        if(smComponent == null || result != null){ // bail early if found
            return;
        }
        smComponent.accept(this);
    }

    protected void tryVisit(Iterator components) throws SmException{
        while(components.hasNext() && result == null){ // bail early if found
            tryVisit((SmComponent)components.next());
        }
    }

    // ----------------------------------------------------------------------
    // private stuff
    // ----------------------------------------------------------------------

    private SchemaPathVisitor(String path){
        // Only one leading "/" is removed, so "/foo/bar" and "foo/bar" are the same path.
        if(path.startsWith("/")){
            path = path.substring(1);
        }
        first = null;
        rest = path;
        result = null;
        // The first step is split here, so visitSchema can use first directly.
        splitNextSegment();
    }
}
