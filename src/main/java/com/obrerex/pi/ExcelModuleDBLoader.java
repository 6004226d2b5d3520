/*
 * Builds a Module tree from a spreadsheet workbook, then indexes module properties by a tag taken
 * from each module's Frequency alias. load(String) reads every sheet as rows of cells. Row 1 names
 * the root module by its full backslash path, and each later row is a module, alias or property
 * identified by its full path. Alias and property rows, and child modules, find their owner
 * through rootModule.getChildModule, so the owner must have been created by an earlier row. load()
 * then walks the finished tree to fill the map that getPropertiesMap returns.
 */
package com.obrerex.pi;

import com.obrerex.excel.ExcelUtils;
import com.obrerex.util.FileUtils;
import com.obrerex.util.StringUtils;
import com.obrerex.utils.PrintUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to read the MDB from a Excel file
 */
public class ExcelModuleDBLoader
{
    /**
     * Column positions within a row. A row is read only when it has at least PROPERTY_VALUE_INDEX
     * cells.
     */
    private static final int NAME_INDEX = 1;
    private static final int TYPE_INDEX = 2;
    private static final int ALIAS_INDEX = 19;
    private static final int DESCRIPTION_INDEX = 6;
    private static final int PROPERTY_VALUE_INDEX = 21;
    
    /**
     * Values of the type column. Module is matched case-sensitively, while Alias and Property are
     * matched ignoring case; all are compared after trimming.
     */
    private static final String TYPE_MODULE = "Module";
    private static final String TYPE_ALIAS = "Alias";
    private static final String TYPE_PROPERTY = "Property";
    /**
     * The key in the properties map is the Frequency alias value up to its last colon.
     */
    private static final String TAG_SEPERATOR = ":";
    
    /**
     * Created on the first load and reused after that, so a second load adds to, or overwrites,
     * keys from the first.
     */
    private HashMap propertiesMap = null;
    
    private static final String REFERENCE_TAG_ALIAS = "Frequency";
    
    private String fileName = null;
    /**
     * Replaced for each sheet that has a usable second row, so after loading it holds the tree of
     * the last such sheet.
     */
    private Module rootModule = null;

    /**
     * Constructor 
     * @param fileName
     */
    public ExcelModuleDBLoader(String fileName)
    {
        super();
        this.fileName = fileName;
    }

    /**
     * Load the Module structure
     */
    public void load()
    {
        // The tree must be built before the properties map, because the map is read from it.
        load(fileName);
        loadPropertiesMap();
    }

    /**
     * Reads all the contents
     * @param fileName
     * @return
     */
    private static Object[][][] readContents(String fileName)
    {
        // Returns cells indexed by sheet, then row, then column, which is how the loops in
        // load(String) use the result.
        return ExcelUtils.readAllContents(FileUtils.getResource(fileName));
    }
    
    /**
     * Returns the map containing the properties for each point. key is the Point, value is the {propertyName, propertyValue} array
     * @return
     */
    public Map getPropertiesMap()
    {
        return propertiesMap;
    }
    
    public Module getRootModule()
    {
        return rootModule;
    }
    
    /**
     * loads the properties for each point
     */
    private void loadPropertiesMap()
    {
        if (rootModule != null)
        {
            if (propertiesMap == null)
            {
                propertiesMap = new HashMap();
            }
            
            addProperties(propertiesMap, rootModule);
        }
    }
    
    /**
     * Search for all the properties which has REFERENCE_TAG_ALIAS
     * @param propertiesMap
     * @param module
     */
    private void addProperties(Map propertiesMap, Module module)
    {
        if (module != null)
        {
            String aliasValue = module.getAliasValue(REFERENCE_TAG_ALIAS);
            String key = null;
            if (!StringUtils.isNull(aliasValue))
            {
                // For the alias value T1:F the key is T1. A value with no colon, or one starting
                // with a colon, adds no entry.
                int index = aliasValue.lastIndexOf(TAG_SEPERATOR);
                if (index > 0)
                {
                    key = aliasValue.substring(0, index); 
                    // A later module with the same key replaces the earlier entry. A module
                    // without properties maps to null.
                    propertiesMap.put(key, module.getAllProperties());
                }    
            }
            
            // Children come back in name order from the module's sorted map, so the whole tree is
            // visited depth first in that order.
            Module[] childModules = module.getChildModules();
            int count = childModules == null ? 0 : childModules.length;
            for (int i = 0; i < count; i++)
            {
                addProperties(propertiesMap, childModules[i]);
            }
        }
    }
    
    /**
     * Loads the contents from the file
     * @param fileName
     */
    public void load(String fileName)
    {
        Object[][][] contents = readContents(fileName);
        int sheets = contents == null ? 0 : contents.length;
        for (int sheet = 0; sheet < sheets; sheet++)
        {
            Object[][] sheetObjects = contents[sheet];
            int rows = sheetObjects == null ? 0 : sheetObjects.length;
            // Row 0 is never read: row 1 holds the root, and data starts at row 2.
            if (rows > 1)
            {
                String rootModuleName = null;
                String moduleName = null;
                if (sheetObjects[1].length >= PROPERTY_VALUE_INDEX)
                {
                    String rootModuleFullName = sheetObjects[1][NAME_INDEX] == null ? "" : sheetObjects[1][NAME_INDEX].toString();
                    String moduleFullName = null;
                    // For the root path Site\Plant the root module is named Plant.
                    int index = rootModuleFullName.lastIndexOf(Module.MODULE_SEPEARTOR);
                    if (index >= 0)
                    {
                        rootModuleName = rootModuleFullName.substring(index + 1);
                    }
                    else
                    {
                        rootModuleName = rootModuleFullName;
                    }
                    
                    rootModule = new Module(rootModuleName);
                    
                    String parentModuleName = null;
                    Module parentModule = null, currentModule = null;
                    for (int i = 2; i < rows; i++)
                    {
                        parentModuleName = rootModuleName;
                        if (sheetObjects[i] != null && sheetObjects[i].length >= PROPERTY_VALUE_INDEX)
                        {
                            moduleFullName = sheetObjects[i][NAME_INDEX] == null ? "" : sheetObjects[i][NAME_INDEX].toString();
                            if (!StringUtils.isNull(moduleFullName))
                            {
                                // A row whose path is the same length as the root's path is
                                // treated as the root itself. Its path is kept whole, and its
                                // parent stays the root name.
                                if (moduleFullName.length() != rootModuleFullName.length())
                                {
                                    // path relative to the root module
                                    moduleFullName = moduleFullName.substring(rootModuleFullName.length() + 1);
                                    // With root Site\Plant, the row Site\Plant\Area\Unit becomes
                                    // Area\Unit, so the module is Unit and its parent path is
                                    // Area.
                                    int parentSeparatorIndex = moduleFullName.lastIndexOf(Module.MODULE_SEPEARTOR);
                                    if (parentSeparatorIndex < 0)
                                    {
                                        moduleName = moduleFullName;
                                    }    
                                    else
                                    {
                                        moduleName = moduleFullName.substring(parentSeparatorIndex + 1);
                                    }
                                       
                                    if (parentSeparatorIndex >= 0)
                                    {
                                        parentModuleName = moduleFullName.substring(0, parentSeparatorIndex);
                                    }   
                                }  
                                
                                // Both lookups start at the root. getChildModule resolves Area
                                // under the root, and the path Plant\Area\Unit restarts at the
                                // root by name. Text after a | is dropped while resolving, so an
                                // alias or property row finds its owning module.
                                parentModule = rootModule.getChildModule(parentModuleName);
                                currentModule = rootModule.getChildModule(rootModuleName + Module.MODULE_SEPEARTOR + moduleFullName);
                                
                                if (sheetObjects[i][TYPE_INDEX] != null && TYPE_MODULE.equals(sheetObjects[i][TYPE_INDEX].toString().trim()))
                                {
                                    // The parent must already exist from an earlier Module row,
                                    // since addChild is called on it. A second module with the
                                    // same name under one parent is not added.
                                    currentModule = new Module(moduleName);
                                    parentModule.addChild(currentModule);
                                    currentModule.setDescription(sheetObjects[i][DESCRIPTION_INDEX] == null ? "" : sheetObjects[i][DESCRIPTION_INDEX].toString());
                                }
                                
                                if (sheetObjects[i][TYPE_INDEX] != null && TYPE_ALIAS.equalsIgnoreCase(sheetObjects[i][TYPE_INDEX].toString().trim()))
                                {
                                    // For Area\Unit|Frequency the alias name is Frequency. Only
                                    // the last backslash segment of the alias cell is stored as
                                    // the value.
                                    int aliasSeparatorIndex = moduleFullName.indexOf(Module.ALIAS_SEPERATOR);
                                    if (aliasSeparatorIndex > 0)
                                    {
                                        String aliasName = moduleFullName.substring(aliasSeparatorIndex + 1);
                                        moduleFullName = moduleFullName.substring(0, aliasSeparatorIndex);
                                        String aliasValue = sheetObjects[i][ALIAS_INDEX] == null ? "" : sheetObjects[i][ALIAS_INDEX].toString();
                                        int valueSeparatorIndex = aliasValue.lastIndexOf(Module.MODULE_SEPEARTOR);
                                        if (valueSeparatorIndex >= 0)
                                        {
                                            aliasValue = aliasValue.substring(valueSeparatorIndex + 1);
                                        }
                                        currentModule.addAlias(aliasName, aliasValue);
                                    }
                                }
                                
                                if (sheetObjects[i][TYPE_INDEX] != null && TYPE_PROPERTY.equalsIgnoreCase(sheetObjects[i][TYPE_INDEX].toString().trim()))
                                {
                                    // The property name is whatever follows the two-character ||,
                                    // such as Range in Area\Unit||Range.
                                    int propertySeparatorIndex = moduleFullName.indexOf(Module.PROPERTY_SEPERATOR);
                                    if (propertySeparatorIndex > 0)
                                    {
                                        String propertyName = moduleFullName.substring(propertySeparatorIndex + 2);
                                        // The row check passes with exactly PROPERTY_VALUE_INDEX
                                        // cells, so the value cell may be absent; in that case the
                                        // value reads as empty.
                                        String propertyValue = sheetObjects[i].length <= PROPERTY_VALUE_INDEX || sheetObjects[i][PROPERTY_VALUE_INDEX] == null ? "" : sheetObjects[i][PROPERTY_VALUE_INDEX].toString();
                                        currentModule.addProperty(propertyName, propertyValue);
                                    }
                                }
                            } 
                        }
                    }
                }    
            }
        }
    }
    
    /**
     * Loads a sample workbook and prints the resulting properties map.
     */
    public static void main(String[] args)
    {
        ExcelModuleDBLoader excelModuleDBLoader = new ExcelModuleDBLoader("C:/sample/data/Sample MDB.xls");
        excelModuleDBLoader.load();
        PrintUtils.print(excelModuleDBLoader.getPropertiesMap());
    }    
}
