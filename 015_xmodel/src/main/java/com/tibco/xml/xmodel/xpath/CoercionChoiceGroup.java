package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Several hints on one path: the nodes there are taken to be any one of the hinted types.
 */
public class CoercionChoiceGroup extends Coercion {

    private final List<Coercion> members;

    public CoercionChoiceGroup(String xpath, List<Coercion> members) {
        super(xpath, "", -1);
        this.members = members;
    }

    /** The choice of the members' types; null when none of them is found. */
    protected XType coerce(XType item, ExprContext context) {
        ArrayList<XType> types = new ArrayList<XType>();
        for (Coercion c : members) {
            XType t = c.coerce(item, context);
            if (t != null) {
                types.add(t);
            }
        }
        if (types.isEmpty()) {
            return null;
        }
        return types.size() == 1 ? types.get(0) : XTypeFactory.createChoice(types.toArray(new XType[types.size()]));
    }

    /** The errors of the members that do not apply in the context. */
    public List<CoercionExtendedError> checkGroupApplyTo(ExprContext context, TextRange range) {
        ArrayList<CoercionExtendedError> errors = new ArrayList<CoercionExtendedError>();
        for (Coercion c : members) {
            CoercionExtendedError e = c.checkApplyTo(context);
            if (e != null) {
                errors.add(e);
            }
        }
        return errors;
    }
}
