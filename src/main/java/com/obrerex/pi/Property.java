/*
 * Holds a name and a value that only the constructor sets, read through getters with no setters;
 * Alias extends it.
 */
package com.obrerex.pi;

/**
 * A named value of a module.
 */
public class Property
{
    private String name = null;
    private String value = null;

    public Property(String name, String value)
    {
        super();
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
