/*
 * Holds the coercions for an expression both as one flat list and grouped by variable, and add and
 * remove keep the two views in step. coerce applies a lone coercion directly, while with more than
 * one it first calls groupChoices, which leaves one coercion per variable and merges several into
 * a CoercionChoiceGroup. Each coercion receives the context returned by the previous one, so the
 * narrowing accumulates.
 */
package com.tibco.xml.xquery.coercion;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence2.SequenceTypeList;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.TextSpan;
import com.tibco.xml.xquery.expr.variable.VariableIterator;
import com.tibco.xml.xquery.expr.variable.VariableTypeInfo;
import com.tibco.xml.xquery.expr.variable.VariableTypes;

/**
* A CoercionSet holds a list of coercions, also indexed by the variable
* each coercion applies to.
*/
public final class CoercionSet implements Cloneable {

	private CoercionList coercions;

	private CoercionMap byVariable;

	public CoercionSet () {
		this.coercions = new CoercionList ();
		this.byVariable = new CoercionMap ();
	}

	public void add (Coercion coercion) {
		if (coercion == null) {
			throw new NullPointerException ();
		}
		// Each coercion goes into both views; the per-variable list is created the first time a
		// variable is seen.
		this.coercions.add (coercion);

		CoercionList list = byVariable.get (coercion.getVariable ());
		if (list == null) {
			list = new CoercionList ();
			byVariable.put (coercion.getVariable(), list);
		}
		list.add (coercion);
	}

	public void remove (Coercion coercion) {
		// The variable's entry stays in the map even when its list becomes empty, which is why
		// groupChoices skips empty groups.
		coercions.remove (coercion);
		CoercionList list = byVariable.get (coercion.getVariable ());
		if (list != null) {
			int index = list.indexOf (coercion);
			if (index >= 0) {
				list.removeAt (index);
			}
		}
	}

	public void clear () {
		coercions.clear ();
		byVariable.clear ();
	}

	public int size () {
		return coercions.size ();
	}

	public Coercion get (int index) {
		return (Coercion)coercions.get (index);
	}

	/**
	* It is unsafe to modify the returned coercions.
	*/
	public CoercionList getCoercions () {
		return this.coercions;
	}

	private CoercionMap getByVariable () {
		return this.byVariable;
	}

	public ExprContext2 coerce (ExprContext2 context) {
		return coerce (context, false);
	}

	public ExprContext2 coerce (ExprContext2 context, boolean direct) {
		// A single coercion needs no grouping, so its own coerce is used and the variable lookup
		// inside groupChoices is avoided.
		if (size() == 1) {
			Coercion coercion = get (0);
			context = coercion.coerce (context, direct);
		} else  if (size() > 1) {
			CoercionList grouped = groupChoices (context, this);
			
			CoercionIterator iterator = grouped.iterator();
			// Coercions for different variables are applied in the map's key order, which HashMap
			// does not fix.
			while (iterator.hasNext()) {
				Coercion coercion = iterator.next();
				context = coercion.coerce (context, direct);
			}
		}
		return context;
	}

	/*
	* For each variable in the returned CoercionList, ensures that it has only
	* one coercion, combining several coercions into a choice group.
	*/
	public static CoercionList groupChoices (ExprContext2 context, CoercionSet set) {

		// Group all the choices for variables together

		CoercionMap byVariable = set.getByVariable ();
		CoercionList list = new CoercionList ();

		VariableIterator keys = byVariable.keys().iterator();
		while (keys.hasNext()) {
			TextSpan variable = keys.next();
			CoercionList group = byVariable.get (variable);

			// removed coercions may leave an empty group behind
			if (group.size () == 0) {
				continue;
			}

			// After the empty check above, this handles exactly one coercion, which is used as it
			// is.
			if (group.size () <= 1) {
				list.add (group.get (0));
				continue;
			}

			SequenceTypeList types = new SequenceTypeList (group.size ());
			VariableTypeInfo originalElement = VariableTypes.lookup (variable, context);
			SmSequenceType originalSequenceType = originalElement.sequenceType;
			// The variable's own type is the first alternative: the whole type when it has no
			// occurrence, otherwise its first child component.
			if (originalSequenceType.getOccurrence() == null) {
				types.addItem (originalSequenceType);
			} else if (originalSequenceType.getFirstChildComponent() != null) {
				types.addItem (originalSequenceType.getFirstChildComponent());
			}

			CoercionList coercions = new CoercionList ();
			
			// Every coercion joins the group's list, but one with an empty name adds no type. For
			// a variable holding a repeated type with ELEMENT coercions a and b, types becomes the
			// item type, resolved a and resolved b, which is three entries.
			for (int ii = 0; ii < group.size(); ii++) {
				Coercion coercion = group.get (ii);
				coercions.add (coercion);
				ExpandedName name = coercion.getName();
				
				if ((name==null) || 
					((name!=null)&&(name.getLocalName().length() == 0))) {
					continue;
				}
					
				if (coercion.getKind() == Coercion.TYPE) {
					try {
						types.addItem(originalSequenceType.assertType (context.getComponentProvider ().getType (name)));
					} catch (SmGlobalComponentNotFoundException e) {
						// Unlike Coercion.coerce, a type name that cannot be found here throws
						// rather than being skipped.
						throw new RuntimeWrapException (e);
					}
				} else if (coercion.getKind() == Coercion.ELEMENT) {
					SmSequenceType desiredType =
						SequenceTypes.resolveElementType (
							name,
							originalSequenceType,
							context.getComponentProvider ());
					types.addItem (desiredType);
				} else {
					try {
						types.addItem (SequenceTypes.getGroupType (name, context.getComponentProvider ()));
					} catch (SmGlobalComponentNotFoundException e) {
						throw new RuntimeWrapException (e);
					}
				}
			}

			SmSequenceType[] choices = new SmSequenceType[types.size ()];
			types.toArrayInto (choices);

			// The occurrence of the combined type becomes the group's cardinality.
			SmSequenceType choiceSequenceType = SequenceTypeFactory.sequenceOfTypes (null, choices);

			// A fixed non-empty name is given so that CoercionChoiceGroup.coerce does not treat
			// the group as having nothing to narrow.
			Coercion statement = new CoercionChoiceGroup (variable, ExpandedName.makeName ("dummyChoiceGroup"), choiceSequenceType, choiceSequenceType.getOccurrence (), coercions);

			list.add (statement);
		}
		return list;
	}

	public Object clone () throws CloneNotSupportedException {
		CoercionSet clone = (CoercionSet)super.clone ();
		clone.coercions = this.coercions.copy ();
		// The copies own new flat and map containers, but the per-variable lists inside the map
		// are the same objects as in the original.
		clone.byVariable = this.byVariable.copy ();
		return clone;
	}

	public void reset () {
		// no op
	}

	public String toString () {
		StringBuffer buffer = new StringBuffer ();
		int ii;
		// Prints as a braced, comma-separated list of each coercion's own toString, for example
		// "{Coerce: … , Coerce: …}".
		buffer.append ('{');
		for (ii = 0; ii < size (); ii++) {
			Coercion coercion = get (ii);
			if (ii > 0) {
				buffer.append (", ");
			}
			buffer.append (coercion);
		}
		buffer.append ('}');
		return buffer.toString ();
	}
}
