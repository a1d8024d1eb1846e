/*
 * Models a schema particle: an occurrence range (minOccurs/maxOccurs) around a single term, such
 * as an element. The setters call checkLocked, so the values can change only before locking.
 * doCheckErrors runs the inherited checks first, then resolves the term, then checks the range.
 * clone copies the term deeply, while shallowClone shares the same term object. Deep error
 * reporting and namespace assumption reach the term only when it is not a global component.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.Iterator;

public class DefaultParticle extends DefaultComponent implements MutableParticle {
	protected int m_minOccurrence;
	protected int m_maxOccurrence;
	protected SmParticleTerm m_particleTerm;

	public DefaultParticle() {
		super();
	}

	public DefaultParticle( int minOccurrence, int maxOccurrence, SmParticleTerm particleTerm) {
		super();
		m_minOccurrence = minOccurrence;
		m_maxOccurrence = maxOccurrence;
		m_particleTerm = particleTerm;
	}

    /**
     * Deep copy: the term is cloned as well, so it must be a non-null DefaultComponent, or the
     * cast or the clone call throws.
     */
    public Object clone() {
        DefaultParticle particle = (DefaultParticle)super.clone();
        DefaultComponent particleTermAsDefaultComponent = (DefaultComponent)m_particleTerm;
        particle.m_particleTerm = (SmParticleTerm)particleTermAsDefaultComponent.clone();
        return particle;
    }

	//////////////////////////////////////////////////////
	//////////////////// SmComponent ////////////////////
	//////////////////////////////////////////////////////
	public int getComponentType() {
		// particle component type
		return 9;
	}

	//////////////////////////////////////////////////////
	////////////////////// SmParticle ////////////////////
	//////////////////////////////////////////////////////
	/**
	 * @return the minOccurs attribute
	 */
	public int getMinOccurrence() {
		return m_minOccurrence;
	}

	/**
	 * No range check happens here; a minimum above the maximum is reported only later, by
	 * doCheckErrors.
	 */
	public void setMinOccurrence(int minOccurrence) {
		checkLocked();
		m_minOccurrence = minOccurrence;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmParticle#getMaxOccurrence()
	 */
	public int getMaxOccurrence() {
		return m_maxOccurrence;
	}

	public void setMaxOccurrence(int maxOccurrence) {
		checkLocked();
		m_maxOccurrence = maxOccurrence;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmParticle#getTerm()
	 */
	public SmParticleTerm getTerm() {
		return m_particleTerm;
	}

	/**
	 * Returns the same field as getTerm.
	 */
	public SmParticleTerm getCurrentTerm() {
	    return m_particleTerm;
	}

	public void setTerm( SmParticleTerm particleTerm) {
		checkLocked();
		m_particleTerm = particleTerm;
	}

	// resolve m_particleTerm and it's type
	private void resolveTermAndType( SmSchemaError.Handler errorHandler, MutableComponentFactory factory) throws SmException {
		// Replaces the term with whatever resolveAndCheckComponent returns, so the type check
		// below and the range error see the resolved component.
		m_particleTerm = ( SmParticleTerm) resolveAndCheckComponent( m_particleTerm, errorHandler, factory);
        // A non-null reference schema marks a term that refers to a component elsewhere; such data
        // components get a wildcard type, where component type 1 (element) becomes anyType and
        // every other data component becomes anySimpleType.
        if (((DefaultComponent)m_particleTerm).getReferenceSchema() != null) {
            if (m_particleTerm instanceof SmDataComponent) {
                // if term is external, unknown elements default to anyType, other data components to anySimpleType
                ((MutableDataComponent)m_particleTerm).setType( m_particleTerm.getComponentType() == 1 ? XSDL.ANY_TYPE : XSDL.ANY_SIMPLE_TYPE);
            }
        }
	}

	protected void doCheckErrors( SmSchemaError.Handler errorHandler, MutableComponentFactory factory) throws SmException {
		super.doCheckErrors( errorHandler, factory);
		// Resolution runs after the inherited checks and before the range check, so the error
		// below is attached to the resolved term.
		resolveTermAndType( errorHandler, factory);
		// Equal bounds pass. For example, minOccurs 2 with maxOccurs 1 reports "maxOccurs (1) must
		// be greater than minOccurs (2)".
		if (m_minOccurrence > m_maxOccurrence) {
			errorHandler.error( new DefaultSchemaError( m_particleTerm,
				"#p-props-correct.2.1 maxOccurs ("+ m_maxOccurrence + ") must be greater than minOccurs ("+ m_minOccurrence+ ").")
			);
		}
	}

	public void accept( SmVisitor visitor) throws SmException {
		visitor.visitParticle( this);
	}

	public MutableComponent shallowClone() {
		// Unlike clone, the copy shares the term object with the original, so edits to the term
		// show through both particles.
		DefaultParticle ret = (DefaultParticle)super.shallowClone();
		ret.m_minOccurrence = m_minOccurrence;
		ret.m_maxOccurrence = m_maxOccurrence;
		ret.m_particleTerm = m_particleTerm;
		return ret;
	}

    //--------------------------------------------------------------
    // ITnsComponent methods
    //--------------------------------------------------------------
    public boolean hasErrors( TnsErrorSeverity minLevel, boolean deep) {
        return finalHasErrors( minLevel, deep);
    }

    public void reportErrors( TnsErrorReporter errorReporter, TnsErrorSeverity level, boolean deep) {
        // Own errors are always reported. The term is visited only on deep reports and only if it
        // is not global, so a global component used by many particles is not reported once per
        // particle.
        reportOwnErrors( errorReporter, level);
        // don't print errors for global component more than once.
        if( deep && !SmSupport.isGlobalComponent( m_particleTerm))
            errorReporter.visitContainer( m_particleTerm, level, deep);
    }

	public Iterator getErrors( TnsErrorSeverity minLevel, boolean deep) {
		return finalGetErrors( minLevel, deep);
	}

    public void assumeNamespace( String targetNamespace) {
        // Only a local term adopts the namespace; a global term keeps its own.
        if (!SmSupport.isGlobalComponent( m_particleTerm))
            ((MutableComponent)m_particleTerm).assumeNamespace( targetNamespace);
    }

    /**
     * Builds the range as text, with Integer.MAX_VALUE standing for unbounded: min 0 and max 3
     * give "{0,3}", and min 1 and max Integer.MAX_VALUE give "{1,*}".
     */
    public String getIdentifier() {
    	StringBuffer buf = new StringBuffer(5);
    	buf.append('{');
    	buf.append(m_minOccurrence);
    	buf.append(',');
    	if (m_maxOccurrence == Integer.MAX_VALUE) {
    		buf.append('*');
    	} else {
    		buf.append(m_maxOccurrence);
    	}
    	buf.append('}');
		return buf.toString();
	}
}
