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

/**
 * Default implementation of a particle.
 */
public class DefaultParticle extends DefaultComponent implements MutableParticle {
    protected int m_minOccurrence;
    // Integer.MAX_VALUE represents an unbounded maximum ('*').
    protected int m_maxOccurrence;
    
    protected SmParticleTerm m_particleTerm;
    
    /** Construct an empty Particle. */
    public DefaultParticle() { } // end DefaultParticle()

    /** Construct a Particle 
     * @param minOccurrence the minimum occurrence of this particle
     * @param maxOccurrence the maximum occurrence of this particle
     * @param particleTerm the term of this particle 
     */
    public DefaultParticle(int minOccurrence, int maxOccurrence, SmParticleTerm particleTerm) {
        m_minOccurrence = minOccurrence;
        m_maxOccurrence = maxOccurrence;
        m_particleTerm = particleTerm;
    } // end DefaultParticle(int, int, SmParticleTerm)

    /** Clone this particle together with its term */
    @Override
    public Object clone() {
        DefaultParticle newParticle = (DefaultParticle) super.clone();

        // The term is copied, so the clone does not share it with the original. A null term, or
        // one that is not a DefaultComponent, makes this line throw.
        Object compClone = ((DefaultComponent) m_particleTerm).clone();
        newParticle.m_particleTerm = (SmParticleTerm) compClone; 

        return newParticle;
    } // end clone()

    @Override
    public int getComponentType() {
        // Code 9 marks a particle. It lies outside 0 to 6, so DefaultSchema.addSchemaComponent
        // rejects a particle with IllegalArgumentException.
        return 9;
    } // end getComponentType()

    @Override
    public int getMinOccurrence() {
        return m_minOccurrence;
    } // end getMinOccurrence()

    @Override
    public void setMinOccurrence(int minOccurrence) {
    	checkLocked();
        m_minOccurrence = minOccurrence;
    } // end setMinOccurrence()

    @Override
    public int getMaxOccurrence() {
        return m_maxOccurrence;
    } // end getMaxOccurrence()

    @Override
    public void setMaxOccurrence(int maxOccurrence) {
    	checkLocked();
        m_maxOccurrence = maxOccurrence;
    } // end setMaxOccurrence()

    @Override
    public SmParticleTerm getTerm() {
        return m_particleTerm;
    } // end getTerm()

    @Override
    public SmParticleTerm getCurrentTerm() {
        return m_particleTerm;
    } // end getCurrentTerm()

    @Override
    public void setTerm(SmParticleTerm particleTerm) {
    	checkLocked();
        m_particleTerm = particleTerm;
    } // end setTerm()
    
    /**
     * Helper function to resolve a particle's term.
     * A data component term that refers into another schema gets the any-type
     * (elements) or any-simple-type (others) as its type.
     * @param errHandler the error handler
     * @throws SmException
     */ 
    private void resolveTerm(SmSchemaError.Handler errHandler, MutableComponentFactory factory) throws SmException {
        // The resolved component replaces the stored term, so later checks and getTerm() see the
        // resolved one.
        m_particleTerm =
            (SmParticleTerm) resolveAndCheckComponent(
                m_particleTerm,
                errHandler,
                factory);
        if (((DefaultComponent)m_particleTerm).getReferenceSchema() != null) {
            // Code 1 is an element (see DefaultSchemaError.getComponentTypeName) and gets
            // ANY_TYPE. Any other data component, such as an attribute, gets ANY_SIMPLE_TYPE.
            if (m_particleTerm instanceof SmDataComponent) {
                ((MutableDataComponent)m_particleTerm).setType(
                    (m_particleTerm.getComponentType() == 1) ? XSDL.ANY_TYPE : XSDL.ANY_SIMPLE_TYPE);
            }
        }        
    } // end resolveTerm()
    
    @Override
    protected void doCheckErrors(
        SmSchemaError.Handler errHandler,
        MutableComponentFactory factory)
        throws SmException {
        super.doCheckErrors(errHandler, factory);
        // The term is resolved first, so an occurrence error below is attached to the resolved
        // term.
        resolveTerm(errHandler, factory);
        
        // Minimal check of #p-props-correct
        if (m_minOccurrence > m_maxOccurrence) {
            // Unbounded is Integer.MAX_VALUE, so an unbounded maximum never reports here. Equal
            // bounds pass. For example, minOccurs 3 with maxOccurs 2 reports.
            errHandler.error(new DefaultSchemaError(m_particleTerm, "#p-props-correct.2.1 maxOccurs (" + m_maxOccurrence + ") must be greater than minOccurs ("+m_minOccurrence+")."));            
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitParticle(this);
    }

   	/**
	 * Do a shallow clone of this component.
	 * This does not clone children.
	 */
    @Override
    public MutableComponent shallowClone() {
        DefaultParticle clone = (DefaultParticle) super.shallowClone();
        
        clone.m_minOccurrence = this.m_minOccurrence;
        clone.m_maxOccurrence = this.m_maxOccurrence;
        // The term is shared with the original here, unlike clone(), which copies it.
        clone.m_particleTerm = this.m_particleTerm;
        
        return clone;
  }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasErrors(TnsErrorSeverity errorLevel, boolean recurse){
        return finalHasErrors(errorLevel, recurse);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity errorLevel, boolean recurse){
        reportOwnErrors(reporter, errorLevel);
        if(recurse){
            // Only a local term is descended into. A global term is not visited from the particle.
            if(!SmSupport.isGlobalComponent(m_particleTerm)){
                reporter.visitContainer(m_particleTerm, errorLevel, recurse);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator getErrors(TnsErrorSeverity errorLevel, boolean recurse){
        return finalGetErrors(errorLevel, recurse);
    }

    @Override
    public void assumeNamespace(String nsUri) {
        // Only a local term takes on the namespace. A global term keeps its own.
        if(!SmSupport.isGlobalComponent(m_particleTerm)){
            ((MutableComponent) m_particleTerm).assumeNamespace(nsUri);
        }
    }
    /**
   	 * Return an identifier for this component.
     * @see com.tibco.xml.schema.SmComponent#getIdentifier()
     */
    @Override
    public String getIdentifier(){
    		// For example, min 0 with an unbounded max gives "{0,*}", and min 1 with max 5 gives
    		// "{1,5}". The buffer grows beyond 5 characters when needed.
    		StringBuffer identifier = new StringBuffer(5);
    		identifier.append('{');
			identifier.append(m_minOccurrence);
			identifier.append(',');
			if (m_maxOccurrence == Integer.MAX_VALUE) {
				identifier.append('*');
			} else {
				identifier.append(m_maxOccurrence);
			}
			identifier.append('}');
    		return identifier.toString();
    }
    
} // end class DefaultParticle
