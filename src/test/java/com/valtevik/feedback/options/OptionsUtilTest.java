/*
 * Tests how OptionsUtil matches sites and versions against a location URL, and the round trip of
 * persisted objects through PersistenceObjectUtil and the deserialize methods.
 */
package com.valtevik.feedback.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valtevik.feedback.entities.Site;
import com.valtevik.feedback.entities.Version;
import com.valtevik.feedback.view.ui.filter.FiltersPO;
import com.valtevik.feedback.view.util.PersistenceObjectUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

class OptionsUtilTest {

  @Test
  void sitesAndVersionsAreMatchedByBaseUrlPrefix() {
    Version v1 = new Version(1, 10, "1.0", List.of("http://docs/a/1.0/", "http://mirror/a/"));
    Version v2 = new Version(2, 10, "2.0", List.of("http://docs/a/2.0/"));
    Version other = new Version(3, 20, "1.0", List.of("http://docs/b/"));
    Site a = new Site(10, "A", List.of(v1, v2));
    Site b = new Site(20, "B", List.of(other));

    assertEquals(List.of(a), OptionsUtil.getLocationSites(List.of(a, b), "http://docs/a/"));
    assertEquals(List.of(a, b), OptionsUtil.getLocationSites(List.of(a, b), "http://docs/"));
    assertEquals(List.of(), OptionsUtil.getLocationSites(List.of(a, b), "http://elsewhere/"));
    // A null site list gives an empty list, not an exception.
    assertEquals(List.of(), OptionsUtil.getLocationSites(null, "http://docs/"));

    assertEquals(List.of(v2), OptionsUtil.getVersionsForLocation(a, "http://docs/a/2.0"));
    assertEquals(List.of(v1), OptionsUtil.getVersionsForLocation(a, "http://mirror/"));
  }

  @Test
  void persistedObjectsComeBackAndBrokenOnesAreDropped() throws Exception {
    ResourceLocationPO location = new ResourceLocationPO("http://docs/a/", "file:/maps/a.ditamap");
    FiltersPO filters = new FiltersPO("file:/maps/a.ditamap", "Resolved", 10, "2.0");

    // The second entry is cut-off XML; it is dropped without an exception and leaves no entry in
    // the result.
    List<ResourceLocationPO> locations = OptionsUtil.deserializeLocations(
        new String[] {PersistenceObjectUtil.serializePO(location), "<resourceLocationPO><broken"});
    List<FiltersPO> filtersList = OptionsUtil.deserializeViewFilters(
        new String[] {PersistenceObjectUtil.serializePO(filters)});

    assertEquals(List.of(location), locations);
    assertEquals(List.of(filters), filtersList);
  }
}
