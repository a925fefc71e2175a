package com.dalmeto.batchframework.configuration;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.base.util.StringUtils;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Static holder for the default "Batch" bundle and an extension bundle; init must run before any
 * lookup, since both tables stay null until then.
 */
public class BatchProperties {

	public final static String copyright = 
		"Licensed Materials -- Property of Example Corp\n" +
		"(c) Copyright Example Corp. 2003, 2006\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Global reference to logger
    private static final IDWLLogger logger = DWLLoggerManager.getLogger(BatchProperties.class);

	//properties file name
    private static final String bundle = "Batch";
    /**
     * Replaced by the name passed to init when that name is not null.
     */
    private static String extBundle = "batch_extension";

    public static final String PROPERTIES_FILE_VERSION = "property_file_version";
    
	public static final String TRACE_MODE = "trace_mode";
	public static final String LOG_MODE = "log_mode";

	//properties hashtable
	private static Hashtable hash;
	private static Hashtable extHash;
	
	//internal Error messages
	private static final String ERROR_PROPERTY_NOTFOUND = "Error_Shared_PropertyNotFound";
	private static final String ERROR_PROPERTY_FAILED = "Error_BatchProperties_Failed";

	private BatchProperties() {
	}
	
	/**
	 * Filters keys in map beginning with a prefix and removes the prefix.
	 * Always returns a map, even if empty.
	 * @param inputMap Map with keys values
	 * @param prefix Prefix to filter
	 * @return Map with prefix filtered keys and values
	 */
	public static Map filterMap( Map inputMap, String prefix){
		return filterMap( inputMap, prefix, "." );
	}
		
	/**
	 * Filters keys in map beginning with a prefix and removes the prefix.
	 * This method allows the user to specify a seperator between the prefix
	 * and the desired key.
	 * Always returns a map, even if empty.
	 * 
	 * For example:
	 * ("connectPool.jdbc.name", "jdbcname", "connectPool.jdbc" ) -> "name", "jdbcname"
	 * ("connectPool.pool1.BatchAutomated", value, "connectPool.pool1" ) -> "BatchAutomated", value 
	 * ("jdbcxxxx.name", "nothing", "jdbc" ) -> nothing
	 *  
	 * @param inputMap Map with keys values
	 * @param prefix Prefix to filter
	 * @param sep Seperator between prefix and desired filter key
	 * @return Map Filtered map
	 */
	public static Map filterMap( Map inputMap, String prefix, String sep){
		Map map = new HashMap();
		String gkey;
		if( inputMap != null ){
			// An empty or null prefix returns inputMap itself, not a copy, so changes to the
			// result reach the source map.
			if( prefix == null || prefix.length() == 0 )
				return inputMap;			
			Iterator it = inputMap.keySet().iterator();
			// With a null sep the prefix is matched raw, so prefix "jdbc" turns "jdbcxxxx.name"
			// into "xxxx.name".
			if( sep != null )
				prefix += sep;
			while( it.hasNext() ){
				Object obj = it.next();
				// Keys that are not strings are skipped.
				if( obj == null || !(obj instanceof String) )
					continue;
				String key = (String)obj;
				// Example: prefix "broker" with sep "." turns "broker.url" into "url"; a key of
				// exactly "broker." leaves an empty key and is dropped.
				if( key.startsWith( prefix )){
					gkey = key.substring( prefix.length(), key.length() );
					// gkey is now filtered key from map
					if( gkey.length() > 0 ){
						map.put( gkey, inputMap.get( key ) );
					}								
				}				
			}							
		}
		return map;		
	}		

	/**
	 * Retrieve property from property file.
	 * 
	 * @return Property named <b>key</b>
	 * @param key
	 * 
	 * @exception Exception
	 */

	public static String getProperty(String key) throws Exception {
		return getBatchProperty(key);
	}

	/**
	 * Retrieve properties selected by groupName.
	 * For example:
	 * <code>getPropertyGroup("connectionPool.pool1");</code>
	 * retrieves all properties that begin with connectionPool.pool1 (name,
	 * maxconn, poolsize)
	 * <code>getPropertyGroup("broker");</code>
	 * retrieves all properties that begin with broker.* (url)
	 * 
	 * This method delegates to getPropertyGroup(String, String) with default seperator
	 * of period (.)
	 * @param groupName Base property name e.g. broker
	 * @return Filtered Map
	 * @throws Exception
	 */
	public static Map getPropertyGroup( String groupName ) throws Exception{
		return getPropertyGroup( groupName, "." );
	}
	
	/**
	 * getPropertyGroup utilizes filterMap(Map,String,String) 
	 * @see #filterMap(Map, String, String) 
	 * 
	 * @param groupName String			String prefix to be filtered
	 * @param sep String
	 * @return Map
	 * @throws Exception
	 */
	public static Map getPropertyGroup( String groupName, String sep ) throws Exception {
		Map map = new HashMap();
		if( groupName == null || groupName.length() == 0 )
			return map;
		try{
			getProperty( groupName );
		} catch( Exception e ){
			
		}		
		map = filterMap( hash, groupName, sep );
		// Added after the default entries so an extension value wins on a shared key, matching
		// getBatchProperty.
		map.putAll( filterMap( extHash, groupName, sep ) );
		return map;		
	}
	
	/**
	 * Retrieve property from user's classpath
	 *
	 * @return Property
	 * @param akey
	 * 
	 * @exception Exception
	 */
	private static String getBatchProperty(String akey) throws Exception {

		String property_value = "";

		// The extension table is checked first, so it overrides the default bundle for the same
		// key.
		if (extHash.containsKey(akey)) {
			property_value = (String)extHash.get(akey);
		} else if (hash.containsKey(akey)) {
			property_value = (String)hash.get(akey);
		} else {
			throw new BatchPropertyNotFoundException(ResourceBundleHelper.resolve(
					"com.dalmeto.batchframework.nl.BatchControllerStrings",
					ERROR_PROPERTY_NOTFOUND, 
					new Object[] { akey }));
		}
		// Values come back trimmed; a missing key throws BatchPropertyNotFoundException rather
		// than returning an empty string.
		return property_value.trim();
	}
	
	/**
	 * Retrieve the trace_mode from property file.
	 * @return trace_mode
	 */
	public static String getTraceMode() throws Exception {
		return getBatchProperty(TRACE_MODE);
	}

	/**
	 * Load properties from the classpath into hashtable
	 * @param extension batch extension name.
	 * 
	 * @exception Exception
	 */
	public static void init(String extension) throws Exception {
	    // A null extension keeps the previous bundle name.
	    if ( extension != null ) { 
            extBundle = extension;
        }

        // Each table loads only once, so a later init with a different extension name does not
        // reload it. The extension bundle loads first, so a missing extension bundle stops init
        // before the default table exists.
        if (extHash == null) {
			extHash = new Hashtable();

			// getBundle throws if the bundle is missing; extHash is already set by then, so it
			// stays empty and later calls do not retry.
			ResourceBundle properties =
				ResourceBundle.getBundle(extBundle);

			Enumeration propertyKeys = properties.getKeys();
			while (propertyKeys.hasMoreElements()) {
				String key = (String)propertyKeys.nextElement();
				
				String value = properties.getString(key);
				extHash.put(key, value);
			}

			if (logger.isFineEnabled()) {
    			logger.fine("Batch Extension Properties File Version: " +
    					extHash.get(PROPERTIES_FILE_VERSION));
    		}    			
		}
		if (hash == null) {
			hash = new Hashtable();

			ResourceBundle properties =
				ResourceBundle.getBundle(bundle);

			Enumeration propertyKeys = properties.getKeys();
			while (propertyKeys.hasMoreElements()) {
				String key = (String)propertyKeys.nextElement();
				
				String value = properties.getString(key);
				hash.put(key, value);
			}
			
			if (logger.isFineEnabled()) {
	    		logger.fine("Batch Default Properties File Version: " +
	    				hash.get(PROPERTIES_FILE_VERSION));
			}    		
		}

	}
	
    public static String getEncoding( String propertiesName )
    {
        String encoding = null;
        try {
            // default to file.encoding
            encoding = BatchProperties.getProperty( propertiesName );
            // A blank property counts as unset and falls back to the JVM's file.encoding.
            if( !StringUtils.isNonBlank( encoding ) ) {
                encoding = System.getProperty( "file.encoding" );                
            }
        } catch ( Exception e ){
            logger.error(ResourceBundleHelper.resolve(      
                    "com.dalmeto.batchframework.nl.BatchControllerStrings",    
                    ERROR_PROPERTY_FAILED,   
                    new Object[] { "file.encoding", e.getLocalizedMessage() }   
            ));
            encoding = System.getProperty( "file.encoding" );
        }
        return encoding;        
    }
}
