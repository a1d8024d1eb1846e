/*
 * Serves as the scratch pad passed alongside a QmExprContext through evalType. Each expression
 * records its type, its context and any resolved namespace here, and reports messages through
 * addMessage. The maps key on expression identity, so two content-equal nodes keep separate
 * entries. The check switches are fixed at construction, while the recording switches can be
 * flipped between runs.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.schema.SmSequenceType;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Collects what is learned while an expression is typed: the messages, the type of each node,
 * the context each step was typed in and the namespaces that name tests resolved to.
 */
public class QmEvalTypeInfo
{
    private final QmExprExceptionLinkedList messages = new QmExprExceptionLinkedList();
    /**
     * IdentityHashMap compares keys with ==, not contentEquals, so a lookup must use the very node
     * that was recorded.
     */
    private final Map returnTypes = new IdentityHashMap();
    private final Map exprContexts = new IdentityHashMap();
    private final Map namespaceResolutions = new IdentityHashMap();
    private final QmCheckArguments checkArguments;
    private SmSequenceType codeCompleteReturnType;
    private boolean recordErrors;
    private boolean recordingNamespaceResolutions;
    /**
     * Counts every TYPE_ERROR passed to addMessage even while recording is off, so getErrorCount
     * stays right when the message list is empty.
     */
    private int errorCount;

    public QmEvalTypeInfo()
    {
        this(new QmCheckArguments());
    }

    public QmEvalTypeInfo(QmCheckArguments checkArguments)
    {
        this.checkArguments = checkArguments;
    }

    public QmCheckArguments getCheckArguments()
    {
        return checkArguments;
    }

    /**
     * The type the surrounding expression expects here, used for code completion.
     */
    public SmSequenceType getCodeCompleteReturnType()
    {
        return codeCompleteReturnType;
    }

    public void setCodeCompleteReturnType(SmSequenceType type)
    {
        codeCompleteReturnType = type;
    }

    /**
     * Messages are kept only while recording is on; the count of errors is kept always.
     */
    public void setRecordErrors(boolean record)
    {
        recordErrors = record;
    }

    public void addMessage(QmExprException message)
    {
        if (message.getType() == QmExprException.TYPE_ERROR)
        {
            errorCount++;
        }
        if (recordErrors)
        {
            messages.add(message);
        }
    }

    /**
     * Each message goes through addMessage, so the error count and the recording switch apply to
     * bulk input as well.
     */
    public void addMessages(QmExprExceptionCollection list)
    {
        for (QmExprExceptionIterator it = list.iterator(); it.hasNext();)
        {
            addMessage(it.next());
        }
    }

    /**
     * Returns the live list held in the field, so messages added later show through it.
     */
    public QmExprExceptionList getMessages()
    {
        return messages;
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    /**
     * Records the type of an expression and returns it.
     */
    public SmSequenceType recordReturnType(QmExpr expr, SmSequenceType type)
    {
        // A second record for the same node replaces the first. Returning the type lets a node
        // record and return in one statement, as ArithmeticExpr and ComparisonExpr do.
        returnTypes.put(expr, type);
        return type;
    }

    public SmSequenceType getReturnType(QmExpr expr)
    {
        // Null means that nothing, or null, was recorded for this exact node.
        return (SmSequenceType) returnTypes.get(expr);
    }

    public void recordExprContext(QmExpr expr, QmExprContext context)
    {
        exprContexts.put(expr, context);
    }

    public QmExprContext getExprContext(QmExpr expr)
    {
        return (QmExprContext) exprContexts.get(expr);
    }

    public boolean isRecordingNamespaceResolutions()
    {
        return recordingNamespaceResolutions;
    }

    public void setRecordingNamespaceResolutions(boolean record)
    {
        recordingNamespaceResolutions = record;
    }

    public void recordNamespaceResolution(QmExpr expr, String namespaceURI)
    {
        // A later call for the same node overwrites the earlier namespace.
        namespaceResolutions.put(expr, namespaceURI);
    }

    public String getNamespaceResolution(QmExpr expr)
    {
        return (String) namespaceResolutions.get(expr);
    }
}
