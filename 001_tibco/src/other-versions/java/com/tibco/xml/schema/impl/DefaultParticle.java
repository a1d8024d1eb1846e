/*
 * Models a schema particle: an occurrence range (minimum and maximum) wrapped around a term such
 * as an element or model group. During error checking, the term is first resolved from a reference
 * and given a fallback type if it stays a reference, and then the range is checked. Error
 * reporting and namespace assumption pass through to the term only when the term is not global.
 * There are two copy paths: clone copies the term too, while shallowClone shares it.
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

	/**
	 * Lower bound of occurrences; the setter does no range check, and the value is only compared
	 * against the maximum in doCheckErrors.
	 */
	protected int m_minOccurrence;
	
	/**
	 * Upper bound of occurrences; Integer.MAX_VALUE is printed as '*' by getIdentifier.
	 */
	protected int m_maxOccurrence;

	protected SmParticleTerm m_particleTerm;
	
	public Object clone() {
		// Deep copy: the term is cloned as well, so the copy's term can be changed without
		// affecting this particle; the cast requires the term to be a DefaultComponent.
		DefaultParticle result = (DefaultParticle) super.clone();
		result.m_particleTerm = (SmParticleTerm) ((DefaultComponent) m_particleTerm).clone();
		return result;
	}
	
	public int getComponentType() {
		return 9;
	}
	/**
	 * @see MutableParticle#getMinOccurrence()
	 */
	public int getMinOccurrence() {
		return m_minOccurrence;
	}
	
	/**
	 * @see MutableParticle#setMinOccurrence(int)
	 */
	public void setMinOccurrence(int minOccurrence) {
		checkLocked();
		m_minOccurrence = minOccurrence;
	}

	/**
	 * @see com.tibco.xml.schema.SmParticle#getMaxOccurrence()
	 */
	public int getMaxOccurrence() {
		return m_maxOccurrence;
	}
	
	/**
	 * @see MutableParticle#setMaxOccurrence(int)
	 */
	public void setMaxOccurrence(int maxOccurrence) {
		checkLocked();
		m_maxOccurrence = maxOccurrence;
	}

	/**
	 * @see SmParticle#getTerm()
	 */
	public SmParticleTerm getTerm() {
		return m_particleTerm;
	}
	
	public SmParticleTerm getCurrentTerm() {
		return m_particleTerm;
	}
	
	/**
	 * The term of a particle.
	 * 
	 * @param term the term of the particle
	 */
	public void setTerm(SmParticleTerm term) {
		checkLocked();
		m_particleTerm = term;
	}
	
	private void resolveParticleTerm(SmSchemaError.Handler errorHandler, MutableComponentFactory componentFactory) throws SmException {
		// The resolved component replaces the stored reference, so getTerm and getCurrentTerm
		// return the resolved term from then on.
		m_particleTerm = (SmParticleTerm) resolveAndCheckComponent(m_particleTerm, errorHandler, componentFactory);
		if (((DefaultComponent) m_particleTerm).getReferenceSchema() != null && m_particleTerm instanceof SmDataComponent) {
			// A term that is still a reference to a data component gets
			// anyType if it is an element, anySimpleType otherwise.
			((MutableDataComponent) m_particleTerm).setType(
				m_particleTerm.getComponentType() == 1 ? XSDL.ANY_TYPE : XSDL.ANY_SIMPLE_TYPE);
		}
	}
	
	@Override
	protected void doCheckErrors(SmSchemaError.Handler errorHandler, MutableComponentFactory componentFactory) throws SmException {
		super.doCheckErrors(errorHandler, componentFactory);
		
		// Resolution runs before the range check, so the error below is attached to the resolved
		// term rather than the reference.
		resolveParticleTerm(errorHandler, componentFactory);

		// clause 2.1 of #p-props-correct constraint
		if (m_minOccurrence > m_maxOccurrence) {
			errorHandler.error(new DefaultSchemaError(m_particleTerm,
					"#p-props-correct.2.1 maxOccurs ("
							+ m_maxOccurrence
							+ ") must be greater than minOccurs ("
							+ m_minOccurrence + ")."));
		}
	}
	
	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitParticle(this);
	}
	
	public DefaultParticle() {
	}

	/**
	 * @param minOccurrence the minimum number of occurrence of the particle
	 * @param maxOccurrence the maximum number of occurrence of the particle
	 * @param term the term of the particle
	 */
	public DefaultParticle(int minOccurrence, int maxOccurrence, SmParticleTerm term) {
		m_minOccurrence = minOccurrence;
		m_maxOccurrence = maxOccurrence;
		m_particleTerm = term;
	}

	@Override
	public MutableComponent shallowClone() {
		// Unlike clone, the term is shared rather than copied, so a change to it shows through
		// both particles.
		DefaultParticle clone = (DefaultParticle) super.shallowClone();
		clone.m_minOccurrence = m_minOccurrence;
		clone.m_maxOccurrence = m_maxOccurrence;
		clone.m_particleTerm = m_particleTerm;
		return clone;
	}

	public boolean hasErrors(TnsErrorSeverity severity, boolean recurse) {
		return finalHasErrors(severity, recurse);
	}

	public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean recurse) {
		// Own errors first, then those of a local term.
		reportOwnErrors(reporter, severity);
		// A term that SmSupport considers global is skipped; only a local term is visited, and
		// that happens after this particle's own errors.
		if (recurse && !SmSupport.isGlobalComponent(m_particleTerm)) {
			reporter.visitContainer(m_particleTerm, severity, recurse);
		}
	}

	public Iterator getErrors(TnsErrorSeverity severity, boolean recurse) {
		return finalGetErrors(severity, recurse);
	}
	
	public void assumeNamespace(String defaultURI) {
		// Uses the same global test as reportErrors, so a global term keeps its own namespace.
		if (!SmSupport.isGlobalComponent(m_particleTerm)) {
			((MutableComponent) m_particleTerm).assumeNamespace(defaultURI);
		}
	}

	public String getIdentifier() {
		// Builds, for example, "{0,*}" for minimum 0 and maximum Integer.MAX_VALUE, or "{1,5}"
		// otherwise; the 5 is only the initial buffer capacity.
		StringBuffer result = new StringBuffer(5);
		result.append('{');
		result.append(m_minOccurrence);
		result.append(',');
		if (m_maxOccurrence == Integer.MAX_VALUE) {
			result.append('*');
		} else {
			result.append(m_maxOccurrence);
		}
		result.append('}');
		return result.toString();
	}
}
