/*
 * Persistent object for one map's saved filters: the map location, the selected state, the site id
 * and the version name. JAXB marshals it through field access under the root element
 * resourceLocationPO, and Lombok supplies the getters, equality and both constructors.
 */
package com.valtevik.feedback.view.ui.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import ro.sync.options.PersistentObject;

/**
 * Persistence object used to store feedback sidebar filters.
 */
@XmlRootElement(name = "resourceLocationPO")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class FiltersPO implements PersistentObject {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 2560782496578487873L;

  /**
   * Logger for logging
   */

  private static final Logger LOGGER = Logger.getLogger(FiltersPO.class.getName());

  /**
   * URL of the map as text, matched against the current map after URL correction.
   */
  private String mapLocation;
  
  private String selectedState;
  
  /**
   * A site id.
   */
  private Integer siteId;
  
  /**
   * A version name.
   */
  private String versionName;

  /**
   * No validation is done, so any field values are accepted.
   */
  @Override
  public void checkValid() {
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    // An empty array marks no field as transient, so all four are stored.
    return new String[] {};
  }

  @Override
  public Object clone() {
    // Object.clone makes a shallow field copy; if it throws, the error is logged only at debug
    // level and null is returned.
    FiltersPO result = null;
    try {
      result = (FiltersPO) super.clone();
    } catch (CloneNotSupportedException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Could not clone obj. " + e.getMessage(), e);
      }
    }
    return result;
  }

}
