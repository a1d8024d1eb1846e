/*
 * Abstract factory for the builder: each create method returns a new empty mutable component of
 * one kind.
 */
package com.tibco.xml.schema.build;

/**
 * Creates the mutable schema components that the parsers and builders fill.
 */
public interface MutableComponentFactory {
    MutableAnnotation createAnnotation();
    MutableAttribute createAttribute();
    MutableAttributeGroup createAttributeGroup();
    MutableElement createElement();
    MutableIdentityConstraint createIdentityConstraint();
    MutableMetaForeignAttribute createMetaForeignAttribute();
    MutableModelGroup createModelGroup();
    MutableNotation createNotation();
    MutableParticle createParticle();
    MutableSchema createSchema();
    MutableType createType();
    MutableTypeFacet createTypeFacet();
    /**
     * The Ref variants return placeholders that stand for named global components;
     * MutableSupport.createComponentRef maps a kind code onto one of them.
     */
    MutableType createTypeRef();
    MutableElement createElementRef();
    MutableAttribute createAttributeRef();
    MutableModelGroup createModelGroupRef();
    MutableAttributeGroup createAttributeGroupRef();
    MutableIdentityConstraint createIdentityConstraintRef();
    MutableWildcard createWildcard();
}
