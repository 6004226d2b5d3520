/*
 * Builds an in-memory Module tree from three database queries. load() opens a DBAccess, fills the
 * per-name property and alias maps, and only then walks the parent/child query. That order is
 * needed because each Module created during the walk takes its properties and aliases from those
 * maps by name. The parent in each level-1 row is attached under a root Module named with the path
 * separator, and getRootModule returns that root.
 */
package com.obrerex.pi;

import com.obrerex.dbutils.DBAccess;
import com.obrerex.dbutils.DBResults;
import com.obrerex.dbutils.IDBConnect;
import com.obrerex.exception.EHRuntimeException;
import com.obrerex.util.ArrayUtils;
import com.obrerex.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the Module information from the DB
 */
public class DBModuleDBLoader
{
    private IDBConnect dbConnect = null;
    /**
     * Set only by load(). The init methods do nothing while it is null, so they have no effect
     * before load() runs.
     */
    private DBAccess dbAccess = null;
    private Module rootModule = new Module(Module.MODULE_SEPEARTOR);
    /**
     * Maps a module name to every property row read for it, in row order. Every Module instance
     * created with that name receives the same properties.
     */
    private Map<String, Property[]> propertiesMap = Collections.synchronizedMap(new HashMap<String, Property[]>());
    private Map<String, Alias[]> aliasMap = Collections.synchronizedMap(new HashMap<String, Alias[]>());
    
    /**
     * Rows come sorted by LEVEL, so each child at level n is cached before any row at level n+1
     * looks it up as a parent.
     */
    private static final String MODULE_QUERY = "SELECT B.NAME PARENTMODULE, A.NAME CHILDMODULE, A.LEVEL FROM PIMODULEH A, PIMODULE B WHERE A.PARENTUID = B.UID ORDER BY A.LEVEL";
    private static final String PROPERTIES_QUERY = "SELECT B.NAME, A.NAME, A.VALUE FROM PIPROPERTY A, PIMODULE B WHERE A.MODULEUID = B.UID";
    private static final String ALIAS_QUERY = "SELECT B.NAME, A.NAME, A.TAG FROM PIALIAS A, PIMODULE B WHERE A.MODULEUID = B.UID";
    
    /**
     * Constructor 
     * @param dbConnect
     */
    public DBModuleDBLoader(IDBConnect dbConnect)
    {
        super();
        this.dbConnect = dbConnect;
    }



    /**
     * Loads all the modules hierarchy
     */
    public void load()
    {
        try
        {
            dbAccess = new DBAccess(dbConnect);
            // Properties and aliases must be loaded before initModules, which copies them into
            // each Module as it creates it.
            initProperties();
            initAliases();
            initModules();
        }
        catch (Exception e)
        {
            // Any failure, including one from a query, reaches the caller as an EHRuntimeException
            // that wraps the cause.
            throw new EHRuntimeException("Error occurred while loading the Modules ", e);
        }
    }
    
    /**
     * Loads all the properties
     */
    private void initProperties()
    {
        if (dbAccess != null)
        {
            
            DBResults dbResults = dbAccess.executeQuery(PROPERTIES_QUERY);
            String moduleName = null;
            while(dbResults.getNextRow())
            {
                moduleName = dbResults.getStringValue(0);
                Property property = new Property(dbResults.getStringValue(1), dbResults.getStringValue(2));
                // Appends to the module's existing array, so a module with three property rows
                // ends up with a three-element array.
                Property[] properties = (Property[])ArrayUtils.add(propertiesMap.get(moduleName), property);
                propertiesMap.put(moduleName, properties);
            }    
        }
    }
    
    /**
     * Loads all the aliases
     */
    private void initAliases()
    {
        if (dbAccess != null)
        {
            
            DBResults dbResults = dbAccess.executeQuery(ALIAS_QUERY);
            String moduleName = null;
            Alias alias = null;
            while(dbResults.getNextRow())
            {
                moduleName = dbResults.getStringValue(0);
                alias = new Alias(dbResults.getStringValue(1), dbResults.getStringValue(2));
                Alias[] aliases = (Alias[])ArrayUtils.add(aliasMap.get(moduleName), alias);
                aliasMap.put(moduleName, aliases);
            }    
        }
    }
    
    /**
     * Loads the module hierarchy and attaches the top level modules to the root module
     */
    private void initModules()
    {
        if (dbAccess != null)
        {
            DBResults dbResults = dbAccess.executeQuery(MODULE_QUERY);
            String parentModuleName = null;
            String childModuleName = null;
            int level = 0;
            HashMap moduleCache = new HashMap();
            Module parentModule = null, childModule = null;
            String key = null, parentKey = null;
            try
            {
                while(dbResults.getNextRow())
                {
                    parentModuleName = dbResults.getStringValue(0);
                    childModuleName = dbResults.getStringValue(1);
                    level = dbResults.getInt(2);
                    
                    // modules are cached per name and level
                    parentKey = parentModuleName + "[" + (level -1) + "]";
                    // For the row (Plant, Area, 1) the keys are Plant[0] and Area[1]. A later row
                    // (Area, Unit, 2) looks up the parent key Area[1], gets the same Area
                    // instance, and so places Unit beneath it.
                    key = childModuleName + "[" + level + "]";
                    
                    parentModule = (Module)moduleCache.get(parentKey);
                    // A parent not yet seen at level-1 gets a fresh Module, which is cached so
                    // later rows under it share that instance.
                    if (parentModule == null)
                    {
                        parentModule = loadModule(parentModuleName);
                        if (parentModule != null)
                        {
                            moduleCache.put(parentKey, parentModule);
                        }
                    }     
                    
                    childModule = (Module)moduleCache.get(key);
                    if (childModule == null)
                    {
                        childModule = loadModule(childModuleName);
                        if (childModule != null)
                        {
                            moduleCache.put(key, childModule);
                        }
                    }    
                    
                    // A row with an empty parent or child name adds no link.
                    if (parentModule != null && childModule != null)
                    {
                        parentModule.addChild(childModule);
                    }
                    // Parents of level-1 rows are the top of the tree. addChild ignores a null
                    // module and ignores a second module whose name is already under the root.
                    if (level == 1)
                    {
                        rootModule.addChild(parentModule);
                    }
                }
            }
            finally
            {
                // The cache is needed only while linking; afterwards the tree itself holds the
                // modules.
                moduleCache.clear();
                moduleCache = null;
            }
        }
    }
    
    private Module loadModule(String moduleName)
    {
        Module module = null;
        // A null or empty name yields null, which the caller then neither caches nor links.
        if (!StringUtils.isNull(moduleName))
        {
            module = new Module(moduleName);
            // Lookup is by name only, so two modules with the same name at different levels get
            // the same properties and aliases.
            module.addProperty(propertiesMap.get(moduleName));
            module.addAlias(aliasMap.get(moduleName));
        }
        return module;
    }
    
    public Module getRootModule()
    {
        return rootModule;
    }
}
