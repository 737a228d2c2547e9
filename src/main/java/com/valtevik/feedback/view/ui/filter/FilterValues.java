package com.valtevik.feedback.view.ui.filter;

import com.valtevik.feedback.MapContext;
import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.OptionsUtil;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.ResourceLocationPO;
import com.valtevik.feedback.view.util.PersistenceObjectUtil;
import com.valtevik.feedback.view.util.TopicUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

import ro.sync.basic.util.Equaler;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.references.Reference;
import ro.sync.exml.workspace.api.references.ReferenceCollectorFactory;
import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * Represents the predefined values for the dropdowns.
 */
public class FilterValues {

  /**
   * Log4j logger
   */
  private static final Logger log = Logger.getLogger(FilterValues.class);

  /**
   * Cap on saved per-map entries. When it is reached, the oldest entry is dropped before the new
   * one is added.
   */
  private static final int MAX_NUMBER_OF_FILTERS_SAVED_IN_OPTIONS = 50;

  /**
   * State values for the filter. NOT_RESOLVED is used when nothing is saved for the current map.
   */
  public final static String ALL = "All";
  public final static String NOT_RESOLVED = "Not_resolved";
  public final static String PENDING = "Pending";
  public final static String OPEN = "Open";
  public final static String RESOLVED = "Resolved";
  
  /**
   * The filters saved in options.
   */
  private static List<FiltersPO> filterPOs;
  
  /**
   * Cache of references.
   */
  private static Map<URI, DitamapInfo> mapToReferences = new ConcurrentHashMap<URI, DitamapInfo>();

  /**
   * @return The filters that should be applied to the current editor.
   */
  public static synchronized Filters getFiltersFromOptions() {
    /* Get the display mode used in preferences. */
    FeedbackDisplayMode currentDisplayMode = FeedbackDisplayMode.valueOf(
        OptionsManager.getInstance().getPluginOption(
            PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
            (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue()));

    String[] filtersString = OptionsManager.getInstance().getPluginArrayOption(
        PluginOptionTags.FEEDBACK_FILTERS.getTag(),
        (String[]) PluginOptionTags.FEEDBACK_FILTERS.getDefaultValue());
    
    /**
     * If a map exists into the options then apply those filters.
     */
    URL[] currentMapURL = new URL[1];
    // A one-element array lets the lambda below read the map URL, since a reassigned local is not
    // effectively final. Either lookup can leave it null.
    if (FeedbackDisplayMode.CONTEXT_DITA_MAP == currentDisplayMode) {
      currentMapURL[0] = MapContext.computeContextMapURL();
    } else {
      currentMapURL[0] = findMapURLForCurrentEditor();
    }

    // Deserialize filters POJOs from options .
    filterPOs = OptionsUtil.deserializeViewFilters(filtersString);

    // Filers po for current map.
    Optional<FiltersPO> currentFiltersPO = filterPOs.stream().filter(filterPO -> {
      // Without a current map no saved entry can match, so the default filters are returned.
      if (currentMapURL[0] != null) {
        String mapLocation = filterPO.getMapLocation();
        // Saved locations go through correctURL before comparing. Unparsable ones are skipped
        // rather than failing the lookup.
        try {
          URL mapURL = new URL(WorkspaceProvider.getInstance().getUtilAcces()
              .correctURL(mapLocation));
          if (!Equaler.verifyEquals(mapURL, currentMapURL[0])) {
            return false;
          } else {
            return true;
          }
        } catch (MalformedURLException | InvalidPathException e) {
          return false;
        }
      } else {
        return false;
      }
    }).findFirst();

    // Default when nothing is saved for this map: unresolved state, with null site id and version
    // name.
    Filters toRet = new Filters(NOT_RESOLVED, null, null);
    if (currentFiltersPO.isPresent()) {
      FiltersPO filtersPO = currentFiltersPO.get();
      toRet = new Filters(filtersPO.getSelectedState(), filtersPO.getSiteId(),
          filtersPO.getVersionName());
    }
    return toRet;
  }

  /**
   * Get the URL of the map associated to the current editor URL.
   * @return URL of the map associated to the current editor URL.
   */
  private static URL findMapURLForCurrentEditor() {
    // Stays null when there is no editor, the editor is not handled, or no configured map
    // references the topic.
    URL currentMapURL = null;
    // Get the associated topics. Editing area 0 is the main editing area.
    WSEditor editorAccess = WorkspaceProvider.getInstance().getPluginWorkspace()
        .getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA);
    if (editorAccess != null && TopicUtil.retrieveCommentsFor(editorAccess)) {

      // Get the URL of the current topic.
      URL topicURL = editorAccess.getEditorLocation();
      String[] locationsString = OptionsManager.getInstance().getPluginArrayOption(
          PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(),
          (String[]) PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());

      List<ResourceLocationPO> locationPos = OptionsUtil.deserializeLocations(locationsString);
      // Filter the first map in which the current topic can be found.
      Optional<ResourceLocationPO> firstFoundMap = locationPos.stream().filter(locationPO -> {
        String mapLocation = locationPO.getSourceLocation();
        return filterMapForCurrentTopic(topicURL, mapLocation);
      }).findFirst();

      // The first configured map that references the topic wins, so the order of the mapping
      // option matters.
      if (firstFoundMap.isPresent()) {

        try {
          // A location that is still not a valid URL after correction leaves the result null.
          currentMapURL = new URL(WorkspaceProvider.getInstance().getUtilAcces()
              .correctURL(firstFoundMap.get().getSourceLocation()));
        } catch (MalformedURLException e) {
          // Do nothing. Return null map.
        }
      }
    }
    return currentMapURL;
  }

  /**
   * Tests if the map location contains the current topic.
   * @param topicURL The current topic url.
   * @param mapLocation The map url.
   * @return <code>true</code> if the map contains the current topic url as a reference.
   */
  private static boolean filterMapForCurrentTopic(URL topicURL, String mapLocation) {
    try {
      UtilAccess utilAccess = WorkspaceProvider.getInstance().getUtilAcces();
      URL mapURL = new URL(utilAccess.correctURL(mapLocation));
      String topicRelLocation = utilAccess.makeRelative(mapURL, topicURL);
      // A relative form identical to the absolute topic URL is treated as not relative. The map is
      // then rejected before the costlier reference collection.
      boolean isRelative = !topicRelLocation.equals(topicURL.toExternalForm());
      if(!isRelative) {
        return false;
      }
      
      URI mapURI = mapURL.toURI();
      DitamapInfo ditamapInfo = mapToReferences.get(mapURI);
      // Current LMT
      long lastModified = getLastModifiedTime(mapURL);
      
      // Recollect on a cache miss or when the file timestamp changed. An unreadable timestamp is
      // 0, so two failed reads compare equal (0 == 0) and the cached references are kept.
      boolean computeReferences = ditamapInfo == null || ditamapInfo.getLastModifiedTimestamp() != lastModified;
      if(computeReferences) {
        // Collect all the references from the map.
        Set<Reference> collectReferences = ReferenceCollectorFactory
            .getCollector(mapURL).collectReferences();
        // Update the cache with a new DitamapInfo with the up to date references.
        ditamapInfo = new DitamapInfo(lastModified, collectReferences);
        mapToReferences.put(mapURL.toURI(), ditamapInfo);
      }
      
      // If the current url exists in the map
      Optional<Reference> topicReference = ditamapInfo.getReferences().stream().filter(
          r -> r.getURL().equals(topicURL.toExternalForm())).findAny();
      // Exact string match against the topic's external form, so a differently written URL for the
      // same file does not match.
      return topicReference.isPresent();
    } catch (MalformedURLException | InvalidPathException | URISyntaxException e) {
      // A bad map location means "not this map" rather than an error.
      return false;
    }
  }

  /**
   * @param mapURL Map URL.
   * @return The last modification time of the ditamap.
   */
  private static long getLastModifiedTime(URL mapURL) {
    // Stays 0 when the time cannot be read.
    long lastModified = 0;
    try {
      lastModified = Files.getLastModifiedTime(Paths.get(mapURL.toURI())).toMillis();
    } catch (IOException | URISyntaxException | FileSystemNotFoundException e) {
      // Do nothing. A map that is not a local file has no file time.
      if (log.isDebugEnabled()) {
        log.debug("The last time of the file " + mapURL + " cannot be computed.", e);
      }
    }
    return lastModified;
  }

  /**
   * Save the filters using the provided state, site id and version name w.r.t. the current map URL.
   *
   * @param state The state.
   * @param siteId The site id.
   * @param versionName The version name.
   */
  public synchronized static void saveFiltersOption(String state, Integer siteId,
      String versionName) {
    /* Get the display mode used in preferences. */
    FeedbackDisplayMode currentDisplayMode = FeedbackDisplayMode.valueOf(
        OptionsManager.getInstance().getPluginOption(
            PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
            (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue()));
    URL[] currentMapUrl = new URL[1];
    if (FeedbackDisplayMode.CONTEXT_DITA_MAP == currentDisplayMode) {
      currentMapUrl[0] = MapContext.computeContextMapURL();
    } else {
      currentMapUrl[0] = findMapURLForCurrentEditor();
    }

    // New filters Po to be saved.
    if (currentMapUrl[0] != null) {
      FiltersPO newFiltersPO = new FiltersPO(currentMapUrl[0].toExternalForm(), state, siteId, versionName);

      // filterPOs holds what getFiltersFromOptions last read. When it is null or empty, the saved
      // option is replaced by this single entry.
      if (filterPOs == null || filterPOs.isEmpty()) {
        filterPOs = new ArrayList<>();
        filterPOs.add(newFiltersPO);
      } else {

        // Drops any earlier entry for this map, so the map ends up with only the new one. Entries
        // whose location does not parse are dropped too.
        List<FiltersPO> filters = filterPOs.stream().filter(po -> {
          try {
            URL mapURL = new URL(WorkspaceProvider.getInstance().getUtilAcces()
                .correctURL(po.getMapLocation()));
            if (Equaler.verifyEquals(mapURL, currentMapUrl[0])) {
              return false;
            } else {
              return true;
            }
          } catch (MalformedURLException | InvalidPathException e) {
            return false;
          }
        }).collect(Collectors.toList());
        
        // Most recent first. With 50 entries left, the last one (oldest saved) is removed and the
        // new one goes to index 0, so the size stays 50.
        if(filters.size() >= MAX_NUMBER_OF_FILTERS_SAVED_IN_OPTIONS) {
          filters.remove(filters.size() - 1);
        }
        
        filters.add(0, newFiltersPO);
        filterPOs = filters;
      }
      // Entries that fail to serialize are left out of the saved option instead of aborting the
      // save.
      List<String> filtersList = filterPOs.stream().map(po -> {
        try {
          return PersistenceObjectUtil.serializePO(po);
        } catch (JAXBException e) {
          if (log.isDebugEnabled()) {
            log.debug("Could not save option. " + e.getMessage(), e);
          }
        }
        return null;
      }).filter(Objects::nonNull).collect(Collectors.toList());

      // Save the new filter options.
      OptionsManager.getInstance().savePluginArrayOption(PluginOptionTags.FEEDBACK_FILTERS,
          filtersList.toArray(new String[] {}));
    }
  }

  /**
   * Static helpers only. Not instantiable.
   */
  private FilterValues() {}

}
