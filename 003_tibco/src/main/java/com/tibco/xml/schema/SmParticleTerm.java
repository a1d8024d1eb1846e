package com.tibco.xml.schema;

/** 
 * A Particle term is a model group or any particle.
 * If the particle is an element (a Term in the FSM lingo:), 
 * that element should be wrapped, if necessary as part of
 * a sequence. This idea of particle term is not to be left
 * to a java instance to indicate that, since such an indication 
 * is not part of the XML Schema, but is completely implicit.
 *
 * An instance of this interface is either a model group or
 * an any-particle.
 
 */
public interface SmParticleTerm extends SmComponent  {

} // SmParticleTerm
