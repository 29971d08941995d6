/*
 * Looks up named property values for a project in an XML file under the JBoss deploy directory,
 * and memoizes them in a synchronized map held by one eagerly created instance. getProperties
 * checks the map first and calls parseXML only on a miss, which reparses the whole file each time.
 * Results are cached even when null, so a missing property or unreadable file is not retried, and
 * later edits to the file are not seen by this instance.
 */
package com.taldatec.util;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 读取XML配置信息
 *
 */
public class PropertiesCache {
	
	private static final Logger log = Logger.getLogger(PropertiesCache.class);
	
	private static PropertiesCache instance;
	private Map cache;

	static {
		instance = new PropertiesCache();
	}

	private PropertiesCache() {
		cache = Collections.synchronizedMap(new HashMap());
	}

	public static PropertiesCache getInstance() {
		return instance;
	}

	public String getProperties(String projectName, String propertiesName) {
		// Key is project and property joined by NUL, which an XML attribute value cannot hold.
		String key = projectName + '\0' + propertiesName;
		String propertiesValue = null;
		if (cache.containsKey(key)) {
			propertiesValue = (String)cache.get(key);
		} else {
			propertiesValue = parseXML(projectName ,propertiesName);
			cache.put(key, propertiesValue);
		}
		return propertiesValue;
	}
	
	/**
	 * 解析 XML文件
	 */
    private String  parseXML (String projectName,String proName){  
        SAXBuilder builder = new SAXBuilder();  
        Document doc=null ;  
        try {  
        	// When JBOSS_HOME is unset, the path starts with "null".
        	String jbossHome = System.getenv("JBOSS_HOME");
            doc = builder.build(jbossHome + "/server/default/deploy/taldatec-config.xml");
        } catch (IOException e) {  
        	log.error(e.getMessage());
        } catch (JDOMException e) {  
        	log.error(e.getMessage());
        }  
    
        // If the file failed to parse, doc is still null: the error is logged above and no
        // property is found.
        if (doc == null) {
        	return null;
        }
        Element root = doc.getRootElement();  
        List projects = root.getChildren("project");  
        
        // Expected shape is a root element with project children, e.g. <project
        // name="shop"><property name="url">x</property></project>, for which
        // getProperties("shop","url") returns "x".
        for (int i = 0; i < projects.size(); i++) {  
            Element project = (Element) projects.get(i);  
            String name = project.getAttributeValue("name");  
            // Only the first project with a matching name is searched; if it lacks the property,
            // null is returned without checking later projects of the same name.
            if(name.equals(projectName)){  
                List properties =   project.getChildren("property");  
                    for(int j=0;j<properties.size();j++){  
                        Element property = (Element)properties.get(j);  
                        String propertyName = property.getAttributeValue("name");  
                        if(propertyName.equals(proName)){  
                        	// Returns the element's text as is, including any surrounding
                        	// whitespace.
                        	return property.getText();
                        }  
                    }  
                return null;
            }    
        }  
        return null;  
    }  
}
