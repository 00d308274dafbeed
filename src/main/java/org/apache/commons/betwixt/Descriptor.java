/*
 * Base holder for what a node maps to: the property name and type, an optional singular type, the
 * expression that produces text, the updater that writes values back, and options. It has only
 * getters and setters with no validation, so any field may be null.
 */
package org.apache.commons.betwixt;

import org.apache.commons.betwixt.expression.Expression;
import org.apache.commons.betwixt.expression.Updater;

public abstract class Descriptor
{

    private String propertyName;
    private Class propertyType;
    private Class singularPropertyType;
    private Expression textExpression;
    private Updater updater;
    private Options options;

    public Descriptor()
    {
        // Each descriptor starts with a new Options, so getOptions is non-null unless
        // setOptions(null) is called.
        options = new Options();
    }

    public Expression getTextExpression()
    {
        return textExpression;
    }

    public void setTextExpression(Expression textExpression)
    {
        this.textExpression = textExpression;
    }

    public Updater getUpdater()
    {
        return updater;
    }

    public void setUpdater(Updater updater)
    {
        this.updater = updater;
    }

    public Class getPropertyType()
    {
        return propertyType;
    }

    public void setPropertyType(Class propertyType)
    {
        this.propertyType = propertyType;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public Class getSingularPropertyType()
    {
        // Falls back to the property type when no singular type is set. For example, with
        // propertyType List and no singular type, List is returned.
        return singularPropertyType != null ? singularPropertyType : getPropertyType();
    }

    public void setSingularPropertyType(Class singularPropertyType)
    {
        this.singularPropertyType = singularPropertyType;
    }

    public Options getOptions()
    {
        return options;
    }

    public void setOptions(Options options)
    {
        this.options = options;
    }
}
