package com.cd.GovermentApp.support.core.net.json;

/**
 * Marks a domain class filled from JSON by JSONParser.
 */
public interface Json {
}
