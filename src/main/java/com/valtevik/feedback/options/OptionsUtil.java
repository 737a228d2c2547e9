package com.valtevik.feedback.options;

import com.valtevik.feedback.entities.Site;
import com.valtevik.feedback.entities.Version;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.view.ui.filter.FiltersPO;
import com.valtevik.feedback.view.util.PersistenceObjectUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * Utility methods for the options page.
 */
public class OptionsUtil {

  /**
   * The message provider.
   */
  protected static final MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * Logger
   */
  private static final Logger LOGGER = Logger.getLogger(OptionsUtil.class.getName());

  
  /**
   * Get a list of resource location objects from an array of their String representations.
   * 
   * @param persistedRepresentation The string representation.
   * @return The list of resource location objects or an empty list.
   */
  public static List<ResourceLocationPO> deserializeLocations(String[] persistedRepresentation) {
    // The empty result for null or empty input is immutable.
    List<ResourceLocationPO> result = Collections.emptyList();
    
    if (persistedRepresentation != null && persistedRepresentation.length > 0) {
      result = Arrays.asList(persistedRepresentation).stream()
          .map(locationString -> {
            try {
              // Entries that fail to unmarshal are dropped and logged only at debug level. The
              // result may therefore be shorter than the input, with the order of the remaining
              // entries kept.
              return (ResourceLocationPO) PersistenceObjectUtil.deserializePO(locationString,
                  ResourceLocationPO.class);
            } catch (JAXBException e) {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("could not read option." + e.getMessage(), e);
              }
            }
            return null;
          })
          .filter(Objects::nonNull)
          .collect(Collectors.toList());
    } 
    
    return result;
  }
  
  /**
   * Get a list of view filters lists of their String representations.
   * 
   * @param persistedRepresentation The string representation.
   * @return The list of view filters or an empty list.
   */
  public static List<FiltersPO> deserializeViewFilters(String[] persistedRepresentation) {
    List<FiltersPO> result = Collections.emptyList();
    
    if (persistedRepresentation != null && persistedRepresentation.length > 0) {
      result = Arrays.asList(persistedRepresentation).stream()
          .map(filterPO -> {
            try {
              // As in deserializeLocations, entries that fail to unmarshal are dropped and the
              // remaining order is kept.
              return (FiltersPO) PersistenceObjectUtil.deserializePO(filterPO,
            		  FiltersPO.class);
            } catch (JAXBException e) {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("could not read option." + e.getMessage(), e);
              }
            }
            return null;
          })
          .filter(Objects::nonNull)
          .collect(Collectors.toList());
    } 
    
    return result;
  }
  
  /**
   * Matches the list of sites to the given location. If there are no sites for the given location,
   * an empty list returned.
   * 
   * @param sites    The retrieved sites.
   * @param location The map location.
   * @return The list of sites sites. 
   */
  public static List<Site> getLocationSites(List<Site> sites, String location) {
    List<Site> actualLocationSites;
    if (sites != null) {
      actualLocationSites = sites.stream()
          .filter(
              site -> !site.getVersions().stream()
              .filter(version -> !version.getBaseURLs().stream().filter(baseUrl -> baseUrl.startsWith(location))
                  .collect(Collectors.toList()).isEmpty())
              .collect(Collectors.toList()).isEmpty())
          .collect(Collectors.toList());
    } else {
      actualLocationSites = Collections.emptyList();
    }
    return actualLocationSites;
  }
  
  /**
   * Retrieve the versions related to the currently chosen location.
   * 
   * @param site     The locations.
   * @param location The location under which a version is searched.
   * @return Versions under the location.
   */
  public static List<Version> getVersionsForLocation(Site site, String location) {
    // Take the versions that have this base URL.
    return site.getVersions().stream()
        .filter(version -> !version.getBaseURLs().stream()
            .filter(baseURLs -> baseURLs.startsWith(location)).collect(Collectors.toList()).isEmpty())
        .distinct() // Eliminate duplicates.
        .collect(Collectors.toList());
  }
  
  /**
   * @return The Explanation text for the dita map location and site base url. 
   */
  public static String getPublishingTableExplanation() {
    // The html wrapper makes Swing render the bold text and line breaks. Messages are inserted
    // without escaping.
    StringBuilder publishingTableExplanationBuilder = new StringBuilder();
    publishingTableExplanationBuilder.append("<html><body>");
    publishingTableExplanationBuilder.append("<p><b>").append(messages.getMessage("Root_map_location"))
        .append("</b><br>").append(messages.getMessage("Root_Dita_description"))
        .append("</p><br>");
    publishingTableExplanationBuilder.append("<p><b>").append(messages.getMessage("Site_base_url")).append("</b><br>")
        .append(messages.getMessage("Site_base_url_description")).append("</p>");
    publishingTableExplanationBuilder.append("</body></html>");
    return publishingTableExplanationBuilder.toString();
  }
  
  /**
   * Private constructor to prevent instantiation.
   */
  private OptionsUtil() {
  }
}
