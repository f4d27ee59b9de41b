/*
 * Resolves resource names to ids in GlobalVariables.packageName through GlobalVariables.resources,
 * so both must be set before any call.
 */
package com.renmetra.shared;

/**
 * ResourceManager
 * looks resources up by name in the application package
 */
public class ResourceManager {

    static public String getString(String name) {

        // getIdentifier answers 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return GlobalVariables.resources.getString(getIdentifier(name, "string"));
    }

    static public int getLayoutId(String name) {

        return getIdentifier(name, "layout");
    }

    static public int getId(String name) {

        return getIdentifier(name, "id");
    }

    static private int getIdentifier(String name, String type) {

        return GlobalVariables.resources.getIdentifier(name, type, GlobalVariables.packageName);
    }
}
