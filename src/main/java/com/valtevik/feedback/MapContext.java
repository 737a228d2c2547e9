package com.valtevik.feedback;

import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.OptionsUtil;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.ResourceLocationPO;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import ro.sync.basic.util.Equaler;
import ro.sync.ecss.dita.DITAAccess;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * Maintains the context for currently opened DITA map or the one set in
 * <code>keys.context</code> option if one is set.
 *
 */
public class MapContext implements ICommentsContext {
  /**
   * Logger for logging.
   */
  private static final Logger log = Logger.getLogger(MapContext.class);
  /**
   * If this  <code>keys.context</code> is set to this value on a build with API to get the keys, it means to use current map.
   */
  private static final String DEFAULT_ROOT_MAP = "http://Default";
  /**
   * The current context map URL.
   */
  private URL contextMapURL;

  /**
   * The current context map resolved published locations.
   * Note: It is possible to have multiple mapping tabs for the same context map.
   * In this case we must consider all of them.
   */
  private List<String> publishedLocations = new ArrayList<String>();
  
  /**
   * Workspace access.
   */
  private StandalonePluginWorkspace pluginWorkspaceAccess;

  /**
   * Constructor.
   * 
   * @param pluginWorkspaceAccess Workspace access.
   */
  public MapContext(StandalonePluginWorkspace pluginWorkspaceAccess) {
    this.pluginWorkspaceAccess = pluginWorkspaceAccess;
    
    // Compute the context map URL.
    this.contextMapURL = computeContextMapURL();
    
    // With no map URL, publishedLocations stays empty and isValid returns false.
    if(contextMapURL != null) {
      computePublishedLocationsPrefixes();
    }

  }

  /**
   * Compute the published locations for the current context map from the
   * source locations mapping option. Invalid source locations are skipped.
   */
  private void computePublishedLocationsPrefixes() {
    UtilAccess utilAccess = pluginWorkspaceAccess.getUtilAccess();
    String[] locationsString = OptionsManager.getInstance().getPluginArrayOption(PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(),
        (String[])PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());
    List<ResourceLocationPO> pos = OptionsUtil.deserializeLocations(locationsString);
  
    // Each mapping whose source location, after correctURL, equals the context map adds its
    // published location. Several mappings can match, and all of them are kept.
    pos.stream().forEach(locationPO -> {
      String mapLocation = locationPO.getSourceLocation();
      // Entries that do not form a valid URL or path are skipped without a log message.
      try {
        URL mapURL = new URL(utilAccess.correctURL(mapLocation));
        if(Equaler.verifyEquals(mapURL, contextMapURL)) {
          publishedLocations.add(locationPO.getPublishedLocation());
        }
      } catch (MalformedURLException | InvalidPathException e) {
      } 
    });
  }

  /**
   * Compute the the current DITA map URL.
   * 
   * @return The DITA map URL or <code>null</code> if it cannot be computed.
   */
  public static URL computeContextMapURL() {
    // Read here, but used only when the option names an explicit map.
    String keysContextOptionValue = (String)OptionsManager.getInstance().getGlobalOption("keys.context");
    
    URL newContextMapValue = null;
    // Without the current map, the option value is taken as the map URL after its editor variables
    // are expanded.
    if (useCurrentSelectedMap()) {
      // Use the map opened in the DITA Maps Manager
      PluginWorkspace pluginWorkspace = WorkspaceProvider.getInstance().getPluginWorkspace();
      WSEditor currentEditorAccess = pluginWorkspace.getCurrentEditorAccess(PluginWorkspace.DITA_MAPS_EDITING_AREA);
      // With no map open in the DITA Maps Manager, the result is null.
      if (currentEditorAccess != null) {
        newContextMapValue = currentEditorAccess.getEditorLocation();
      }
    } else {
      // Expand the editor variables from the option value and create the URL
      UtilAccess utilAccess = WorkspaceProvider.getInstance().getUtilAcces();
      String expandedValue = utilAccess.expandEditorVariables(keysContextOptionValue, null);

      try {
        newContextMapValue = new URL(expandedValue);
      } catch (MalformedURLException e) {
        // A value that is not a URL gives a null map, so the context ends up with no published
        // locations.
        if (log.isDebugEnabled()) {
          log.debug("Could not create a URL for " + expandedValue, e);
        }
      }
    }
    return newContextMapValue;
  }
  
  /**
   * This method checks the "keys.context" option in order to assess if we need to use the current 
   * selected map.
   * 
   * @return <code>true</code> if the current selected map must be used.
   */
  public static boolean useCurrentSelectedMap() {
    boolean useCurrent = false;
    String keysContextMap = (String)OptionsManager.getInstance().getGlobalOption("keys.context");
    // && binds tighter than ||. The current map is used when the option is unset and there is no
    // keys manager API, or when the option equals DEFAULT_ROOT_MAP.
    if(keysContextMap == null && !DITAAccess.hasAPIKeysManager()
        || Equaler.verifyEquals(DEFAULT_ROOT_MAP, keysContextMap)) {
      useCurrent = true;
    }
    return useCurrent;
  }
  
  @Override
  public boolean isValid() {
    // Valid only when at least one mapping matched the context map.
    return publishedLocations != null && !publishedLocations.isEmpty();
  }

  /**
   * @return The context map URL.
   */
  public URL getContextMapURL() {
    return contextMapURL;
  }
  
  public List<String> getPublishedLocations() {
    // Returns the internal list itself; a change made by the caller changes this context.
    return publishedLocations;
  }
  
}
