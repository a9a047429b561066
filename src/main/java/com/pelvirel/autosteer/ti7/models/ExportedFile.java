package com.pelvirel.autosteer.ti7.models;

import java.util.HashMap;

/**
 * Wrapper for an exported file payload, nesting the file map one level down under Container.
 */
public class ExportedFile {
    
    public ExportedFileDataContainer Container;
    
    /**
     * This class represent the container of the actual payload containing the base64 encoded file data
     *
     */
    public class ExportedFileDataContainer {

        /** Hash map representing the name of the file and the base 64 payload of the file */
        public HashMap<String, String> File;
    }
    
}
