package com.obrerex.pi;

/**
 * An alias of a module: its name and the PI tag it stands for.
 */
public class Alias extends Property
{
    public Alias(String name, String value)
    {
        super(name, value);
    }
}
