/*
 * Loads the END_POINTS member of the ENOXSourcingServiceRegistry.json classpath resource into a
 * static two-level map from endpoint key to a map of setting name to string value. loadData reads
 * the file only while that map is empty, so the first successful call fills it and later calls do
 * nothing. The static getter and setter expose or replace the shared map, and setting a non-empty
 * map keeps loadData from reading the file at all.
 */
package com.lanvebex.dssourcing.services.util;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingConfig {
	
	/**
	 * logger instance.
	 */
	static final XLogger LOGGER = XLoggerFactory.getXLogger(ENOXSourcingConfig.class);
	
	private static Map<String, Map<String, String>> configurations = new HashMap<>();

	
	/**
	 * @return the configurations
	 */
	public static Map<String, Map<String, String>> getConfigurations() {
		return configurations;
	}
	/**
	 * @param configurations the configurations to set
	 */
	public static void setConfigurations(Map<String, Map<String, String>> configurations) {
		ENOXSourcingConfig.configurations = configurations;
	}
	
	public void loadData() {
		
		if(configurations.size() == 0) {
			String fileName = ServiceRegistryConstants.SERVICE_REGISTRY;
			ClassLoader classloader = new ENOXSourcingConfig().getClass().getClassLoader();
			// The resource URL is turned into a file path; when that path doesn't exist on disk,
			// the exists check fails and the map stays empty.
			File file = new File(classloader.getResource(fileName).getFile());

			if(file.exists()) {
				try {
					JsonReader reader = Json.createReader(new FileInputStream(file));
					JsonObject jsonObject = reader.readObject();
					reader.close();
					
					// Only the END_POINTS object is kept; any other top-level member of the JSON
					// is ignored.
					jsonObject = jsonObject.getJsonObject(ServiceRegistryConstants.END_POINTS);
					
					Set<String> endPointKeys = jsonObject.keySet(); // API Keys
					
					for (String endPointKey : endPointKeys) {
						JsonObject endPointObject = jsonObject.getJsonObject(endPointKey); // End Points
						Set<String> settingNames = endPointObject.keySet();
						
						Map<String, String> endPointMap = new HashMap<>();
						
						for (String key : settingNames) {
							// getString needs every setting to be a JSON string; a number or
							// nested object throws ClassCastException and leaves the map partly
							// filled.
							endPointMap.put(key, endPointObject.getString(key));
						}
						
						configurations.put(endPointKey, endPointMap);
					}
					
				} catch (FileNotFoundException e) {
					LOGGER.catching(e);
				}
			}
		}
	}
}
