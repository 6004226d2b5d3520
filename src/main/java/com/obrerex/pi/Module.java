package com.obrerex.pi;

import com.obrerex.util.ArrayUtils;
import com.obrerex.util.MapUtils;
import com.obrerex.util.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Module class stores all the information of a module
 */
public class Module 
{
    /**
     * A single backslash, escaped for Java. PROPERTY_SEPERATOR starts with ALIAS_SEPERATOR, so any
     * search for "|" also matches a "||" property suffix.
     */
    public static final String MODULE_SEPEARTOR = "\\"; 
    public static final String PROPERTY_SEPERATOR = "||";
    public static final String ALIAS_SEPERATOR = "|";
    
    private String name = null;
    private String description = null;
    /**
     * All three maps are created only on the first add. They are TreeMaps, so names come back
     * sorted and a repeated name replaces the earlier entry.
     */
    private Map<String, Alias> aliasMap = null;
    private Map<String, Property> propertiesMap = null;
    private Map<String, Module> childModulesMap = null;
    private Module parentModule = null;
    
    /**
     * Constructor
     * @param name
     */
    public Module(String name)
    {
        super();
        setName(name);
    }
    
    /**
     * Constructor
     * @param parentModule
     * @param name
     */
    public Module(Module parentModule, String name)
    {
        super();
        // This only records the parent. The module is not added to the parent's children; only
        // addChild does that.
        setName(name);
        setParentModule(parentModule);
    }
    
    /**
     * Returns the parent module
     * @return
     */
    public Module getParentModule()
    {
        return parentModule;
    }
    /**
     * Sets the parent module
     */
    public void setParentModule(Module parentModule)
    {
        this.parentModule = parentModule;
    }
    
    /**
     * Returns the name of the module
     * @return
     */
    public String getName()
    {
        return name;
    }
    /**
     * Sets the name of the module
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Adds a property
     * @param property
     */
    public void addProperty(Property property)
    {
        // Properties with a null or empty name are ignored.
        if (property != null && !StringUtils.isNull(property.getName()))
        {
            if (propertiesMap == null)
            {
                propertiesMap = new TreeMap();
            }    
            propertiesMap.put(property.getName(), property);
        }
    }
    
    /**
     * Adds a set of properties
     * @param properties
     */
    public void addProperty(Property[] properties)
    {
        int count = properties == null ? 0 : properties.length;
        for (int i = 0; i < count; i++)
        {
            addProperty(properties[i]);
        }
    }
    
    /**
     * Adds a property
     * @param propertyName
     * @param propertyValue
     */
    public void addProperty(String propertyName, String propertyValue)
    {
        addProperty(new Property(propertyName, propertyValue));
    }
    
    /**
     * Adds a alias
     * @param alias
     */
    public void addAlias(Alias alias)
    {
        // Aliases with a null or empty name are ignored.
        if (alias != null && !StringUtils.isNull(alias.getName()))
        {
            if (aliasMap == null)
            {
                aliasMap = new TreeMap();
            }    
            aliasMap.put(alias.getName(), alias);
        }
    }
    
    /**
     * Adds a set of aliases
     * @param aliases
     */
    public void addAlias(Alias[] aliases)
    {
        int count = aliases == null ? 0 : aliases.length;
        for (int i = 0; i < count; i++)
        {
            addAlias(aliases[i]);
        }
    }
    
    /**
     * Adds an alias
     * @param aliasName
     * @param aliasValue
     */
    public void addAlias(String aliasName, String aliasValue)
    {
        addAlias(new Alias(aliasName, aliasValue));
    }
    
    /**
     * Returns the value of the property for the given name
     * @param propertyName
     * @return
     */
    public String getPropertyValue(String propertyName)
    {
        String value = null;
        if (!StringUtils.isNull(propertyName))
        {
            if (propertiesMap != null)
            {
                Property property = propertiesMap.get(propertyName);
                if (property != null)
                {
                    value = property.getValue();
                }
            }    
        }
        return value;
    }
    
    /**
     * Returns the value of the alias for the given name
     * @param aliasName
     * @return
     */
    public String getAliasValue(String aliasName)
    {
        String value = null;
        if (!StringUtils.isNull(aliasName))
        {
            if (aliasMap != null)
            {
                Alias alias = aliasMap.get(aliasName);
                if (alias != null)
                {
                    value = alias.getValue();
                }
            }    
        }
        return value;
    }
    
    /**
     * Returns all the property names 
     * @return
     */
    public String[] getPropertyNames()
    {
        return MapUtils.getKeys(propertiesMap);
    }

    /**
     * Returns all the alias names 
     * @return
     */
    public String[] getAliasNames()
    {
        return MapUtils.getKeys(aliasMap);
    }
    
    /**
     * Returns all the alias values 
     * @return
     */
    public String[] getAliasValues()
    {
        // Returns an empty array when there are no aliases, unlike getPropertyValues, which
        // returns null.
        int count = aliasMap == null ? 0 : aliasMap.size();
        String[] values = new String[count];
        
        if (count > 0)
        {
            Iterator iterator = aliasMap.values().iterator();
            int index = 0;
            while(iterator.hasNext())
            {
                values[index] = ((Alias)iterator.next()).getValue();
                index++;
            }    
        }
        
        return values;
    }
    
    /**
     * Return all the properties of this module in a string array
     * @return
     * {propertyName, propertyValue}     
     */
    public String[][] getAllProperties()
    {
        // Stays null, not an empty array, when no property was added. Rows are ordered by property
        // name.
        String[][] properties = null;
        if (propertiesMap != null)
        {
            int size = propertiesMap.size();
            if (size > 0)
            { 
                properties = new String[size][2];
                int index = 0;
                for (String key : propertiesMap.keySet())
                {
                    properties[index][0] =  propertiesMap.get(key).getName();
                    properties[index++][1] =  propertiesMap.get(key).getValue();
                }
            }    
        }    
        
        return properties;
    }

    /**
     * Return all the properties of this module
     * @return
     */
    public Property[] getProperties()
    {
        return propertiesMap == null ? null : propertiesMap.values().toArray(new Property[propertiesMap.size()]);
    }
    
    public String[] getPropertyValues()
    {
        String[] values = null;
        int count = propertiesMap == null ? 0 : propertiesMap.size();
        if (count > 0)
        {
            Iterator iterator = propertiesMap.values().iterator();
            values = new String[count];
            int index = 0;
            while(iterator.hasNext())
            {
                values[index++] = ((Property)iterator.next()).getValue();
            }    
        }    
        
        return values;
    }
    
    /**
     * Return all the aliases of this module
     * @return
     */
    public Alias[] getAliases()
    {
        return aliasMap == null ? null : aliasMap.values().toArray(new Alias[aliasMap.size()]);
    }

    /**
     * Return all the alias values of this module in a string array
     * @return
     * {aliasName, aliasValue}     
     */
    public String[][] getAllAliases()
    {
        String[][] aliases = null;
        if (aliasMap != null)
        {
            int size = aliasMap.size();
            if (size > 0)
            { 
                aliases = new String[size][2];
                int index = 0;
                for (String key : aliasMap.keySet())
                {
                    aliases[index][0] =  aliasMap.get(key).getName();
                    aliases[index++][1] =  aliasMap.get(key).getValue();
                }
            }    
        }    
        
        return aliases;
    }
    
    /**
     * Search for a module for the given Alias Value. This search is recursive.
     * @param aliasValue
     * @return
     */
    public Module getModuleByAliasValue(String aliasValue)
    {
        Module module = null;
        if (!StringUtils.isNull(aliasValue))
        {
            // Depth-first search: this module is checked before its children, children are visited
            // in name order, and the first match wins.
            if (!ArrayUtils.contains(getAliasValues(), aliasValue))
            {
                Module[] childModules = getChildModules();
                int count = childModules == null ? 0 : childModules.length;
                for (int i = 0; i < count; i++)
                {
                    module = childModules[i].getModuleByAliasValue(aliasValue);
                    if (module != null)
                    {
                        return module;
                    }
                }
            }    
            else
            {
                module = this;
            }   
        }
        return module;
    }
    
    /**
     * Search for the module with the given name
     * @param moduleName
     * @return
     */
    public Module getModuleByName(String moduleName)
    {
        Module module = null;
        if (!StringUtils.isNull(moduleName))
        {
            // The name comparison here is case-sensitive, unlike in getChildModule.
            if (!moduleName.equals(getName()))
            {
                Module[] childModules = getChildModules();
                int count = childModules == null ? 0 : childModules.length;
                for (int i = 0; i < count; i++)
                {
                    module = childModules[i].getModuleByName(moduleName);
                    if (module != null)
                    {
                        return module;
                    }
                }
            }    
            else
            {
                module = this;
            }   
        }
        return module;
    }
    
    public Module getModuleByProperty(String propertyName, String propertyValue)
    {
        Module module = null;
        if (!StringUtils.isNull(propertyValue))
        {
            // A module matches only if it has the property and its value equals propertyValue
            // exactly. A null or empty propertyValue always gives null.
            if (!ArrayUtils.contains(getPropertyNames(), propertyName) || !propertyValue.equals(getPropertyValue(propertyName)))
            {
                Module[] childModules = getChildModules();
                int count = childModules == null ? 0 : childModules.length;
                for (int i = 0; i < count; i++)
                {
                    module = childModules[i].getModuleByProperty(propertyName, propertyValue);
                    if (module != null)
                    {
                        return module;
                    }
                }
            }    
            else
            {
                module = this;
            }   
        }
        return module;
    }
    
    /**
     * Adds the child module
     * @param childModule
     */
    public void addChild(Module childModule)
    {
        if (childModule != null)
        {
            if (childModulesMap == null)
            {
                childModulesMap = new TreeMap();
            }
            // With duplicate names the first child is kept. A later one is dropped and its parent
            // is left unchanged.
            if (!childModulesMap.containsKey(childModule.getName()))
            {
                childModule.setParentModule(this);
                childModulesMap.put(childModule.getName(), childModule);
            }    
        }    
    }
    
    /**
     * Returns the module for the given name  
     * @param moduleName
     * @return
     */
    public Module getChildModule(String moduleName)
    {
        // Walks a backslash path downwards. For a module named "Area", "Area\Unit|Tag" resolves to
        // the child "Unit". A segment equal to this module's name (ignoring case and any alias or
        // property suffix) restarts at this module. A missing segment makes the result null.
        Module module = null;
        if (!StringUtils.isNull(moduleName))
        {
            String[] parts = StringUtils.split(moduleName, Module.MODULE_SEPEARTOR);
            int count = parts == null ? 0 : parts.length;
            for (int i = 0; i < count; i++)
            {
                if (parts[i] != null)
                {
                    int index = parts[i].indexOf(Module.ALIAS_SEPERATOR);
                    if (index >= 0)
                    {
                        // Drops an alias or property suffix, so "Pump|Tag" and "Pump||Rating"
                        // both look up "Pump".
                        parts[i] = parts[i].substring(0, index);
                    }    
                    if (parts[i].equalsIgnoreCase(getName()))
                    {
                        module = this;
                    }    
                    else
                    {
                        if (i == 0)
                        {
                            // A path that does not start with this module's name is resolved from
                            // this module.
                            module = this;
                        }    
                        if (module != null)
                        {
                            module = module.getModule(parts[i]);
                        }
                    }    
                }    
            }    
        }
        return module;
    }
    
    private Module getModule(String moduleName)
    {
        return childModulesMap == null ? null : childModulesMap.get(moduleName);
    }
        
    /**
     * Returns all the child modules
     * @return
     */
    public Module[] getChildModules()
    {
        Module[] childModules = null;
        if (childModulesMap != null)
        {
            // Children come back in name order. The result is null if no child was ever added.
            Collection childs = childModulesMap.values();
            childModules = (Module[])childs.toArray(new Module[childs.size()]);
        }
        
        return childModules;
    }
}
