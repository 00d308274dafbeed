/*
 * Node descriptor for an XML attribute. The constructors pass names straight to NodeDescriptor,
 * and toString reports the qualified name and property type.
 */
package org.apache.commons.betwixt;

public class AttributeDescriptor extends NodeDescriptor
{

    public AttributeDescriptor()
    {
    }

    public AttributeDescriptor(String name)
    {
        super(name);
    }

    public AttributeDescriptor(String localName, String qualifiedName, String namespaceUri)
    {
        super(localName, qualifiedName, namespaceUri);
    }

    public String toString()
    {
        return "AttributeDescriptor[qname=" + getQualifiedName() + ",class=" + getPropertyType() + "]";
    }
}
