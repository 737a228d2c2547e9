package com.valtevik.feedback.view.ui.filter;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import ro.sync.exml.workspace.api.references.Reference;

/**
 * Cache entry whose references are reused only while the stored timestamp matches the file.
 */
@Data
@AllArgsConstructor
public class DitamapInfo {
	
	/**
	 * The last modification time of the ditamap.
	 */
	private long lastModifiedTimestamp;
	
	/**
	 * All the references from a ditamap. 
	 */
	Set<Reference> references;

}
