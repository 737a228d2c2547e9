package com.valtevik.feedback;

import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.OptionsUtil;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.ResourceLocationPO;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * Context for the comments workflow when an editable Dita map or topic is selected.
 *
 */
public class TopicContext implements ICommentsContext  {
  /**
   * The Dita map or topic URL denoting the topic.
   */
  private URL topicURL;
  /**
   * Keys are topic paths relative to the source maps, values are URLs for the published version of the topic.
   */
  private Map<String, List<String>> relPaths2PublishedLocations = new HashMap<>();

  /**
   * Constructor.
   * @param topicURL The Dita map or topic URL denoting the topic.
   */
  public TopicContext(URL topicURL) {
    // A null URL leaves the mapping empty, so isValid() reports false.
    this.topicURL= topicURL;
    if(topicURL != null) {
      initRelativePaths2PublishedLocationsMapping();  
    } 
  }

  /**
   * Initialize the mapping between relative paths and published locations.
   */
  private void initRelativePaths2PublishedLocationsMapping() {
    // Needs WorkspaceProvider to have its UtilAccess set before any context is built.
    UtilAccess utilAccess = WorkspaceProvider.getInstance().getUtilAcces();
    String[] locationsString = OptionsManager.getInstance().getPluginArrayOption(
        PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(), 
        (String[]) PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());

    List<ResourceLocationPO> pos = OptionsUtil.deserializeLocations(locationsString);
    // Each source location entry is tried on its own. An entry that is malformed or has a bad path
    // is skipped and does not stop the others.
    pos.stream().forEach(locationPO -> {
      String mapLocation = locationPO.getSourceLocation();
      try {
        URL mapURL = new URL(utilAccess.correctURL(mapLocation));
        String topicRelLocation = utilAccess.makeRelative(mapURL, topicURL);
        // makeRelative gives back the full topic URL when no relative path exists. Equality with
        // the external form therefore means the topic lies outside this map's location.
        boolean isRelative = !topicRelLocation.equals(topicURL.toExternalForm());
        if(isRelative) {
          String publishedLocation = locationPO.getPublishedLocation();
          // Several mappings can give the same relative path, so the published locations for that
          // path build up in a list in option order.
          List<String> list = relPaths2PublishedLocations.get(topicRelLocation);
          if(list == null) {
            list = new ArrayList<>();
            relPaths2PublishedLocations.put(topicRelLocation, list);
          }
          list.add(publishedLocation);
        }
      } catch (MalformedURLException | InvalidPathException e) {
        // Ignore it;
      }
    });
  }

  /**
   * @see com.valtevik.feedback.ICommentsContext#isValid()
   */
  @Override
  public boolean isValid() {
    return relPaths2PublishedLocations != null && !relPaths2PublishedLocations.isEmpty();
  }

  /**
   * @return Keys are topic paths relative to the source maps, values are URLs for the published version of the topic.
   */
  public Map<String, List<String>> getRelPaths2PublishedLocations() {
    return relPaths2PublishedLocations;
  }
  
  
}
