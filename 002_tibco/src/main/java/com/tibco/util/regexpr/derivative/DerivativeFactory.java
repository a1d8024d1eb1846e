package com.tibco.util.regexpr.derivative;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr2.HashCodeGenerator;
import com.tibco.util.regexpr2.TermFactory;
import com.tibco.util.regexpr2.TermProcessor;
import com.tibco.util.regexpr2.base.BaseHashCodeGenerator;
import com.tibco.util.regexpr2.base.BaseTermProcessor;
import com.tibco.util.regexpr2.base.SimplifyingTermFactory;
import com.tibco.util.regexpr2.cached.CachedTermFactory;
import com.tibco.util.regexpr2.cached.CachedTermProcessor;

/**
 * Factory for converting regular expressions to the internal derivative
 * representation. An instance of this class can be shared by many regular
 * expressions. Various properties of the derivative can be configured
 * by passing arguments to the constructor.
 */
public class DerivativeFactory implements RegExFactory
{
    private HashCodeGenerator hashCodeGenerator;
    private int cacheSize;
    private TermFactory termFactory;
    private PatternTermCompiler patternCompiler;
    private TermProcessor termProcessor;

    /**
     * Constructs a new factory that uses the specified parameters to construct
     * the derivatives.
     *
     * @param termFactory The factory used to locate or create terms.
     * @param hashCodeGenerator The instance used to create hash codes for terms.
     * @param cacheSize The number of terms to save in a terms cache.
     */
    public DerivativeFactory(TermFactory termFactory,
                             HashCodeGenerator hashCodeGenerator,
                             int cacheSize)
    {
        this.termFactory = termFactory;
        this.patternCompiler = new PatternTermCompiler(termFactory);
        this.hashCodeGenerator = hashCodeGenerator;
        this.cacheSize = cacheSize;
        this.termProcessor = new CachedTermProcessor(
            new BaseTermProcessor(termFactory), hashCodeGenerator, cacheSize);
    }

    /**
     * Constructs a factory with a default set of components for producing
     * derivatives.
     */
    public DerivativeFactory()
    {
        hashCodeGenerator = new BaseHashCodeGenerator();
        cacheSize = 1000;

        // The simplifying layer wraps the caching factory, so every term it hands out goes through
        // the cache built on the shared hash code generator.
        termFactory = new SimplifyingTermFactory(
            new CachedTermFactory(hashCodeGenerator, cacheSize));

        // Built after termFactory is set, so compiled terms come from the same simplifying, cached
        // factory.
        patternCompiler = new PatternTermCompiler(termFactory);

        // Derivatives are built through the same term factory, and their results are cached using
        // the same generator and size as the terms.
        TermProcessor baseProcessor = new BaseTermProcessor(termFactory);
        termProcessor = new CachedTermProcessor(
            baseProcessor, hashCodeGenerator, cacheSize);
    }

    // Inherited javadoc.
    public RegExPattern newPattern(PatternTerm rootTerm)
    {
        // Each call makes a new pattern over this factory's shared components, which is why one
        // factory can serve many expressions.
        return new DerivativePattern(rootTerm, termFactory, 
                                     patternCompiler, termProcessor);
    }
}
