package com.valtevik.feedback.options;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;

import ro.sync.options.PersistentObject;

/**
 * Model for the persisted location values.
 * 
 *
 */
@lombok.EqualsAndHashCode

@lombok.Getter

@lombok.AllArgsConstructor

@lombok.NoArgsConstructor

/**
 * Represents a location from the source files mapped to a location where those 
 * sources are published.
 * 
 * 
 *
 */
@XmlRootElement(name = "resourceLocationPO")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceLocationPO implements PersistentObject {


  /**
   * Explicitly define UID used for marshalling and unmarshalling this class
   * objects from persistence.
   */
  private static final long serialVersionUID = 2560782496578487873L;
  
  /**
   * Logger
   */
  private static final Logger LOGGER =
		  Logger.getLogger(ResourceLocationPO.class.getName());
  
  /**
   * Site's base URL .
   */
  private String publishedLocation;
  
  /**
   * Source location.
   */
  private String sourceLocation;
  
  
  /**
   * No validation; any values, including null, are accepted.
   */
  @Override
  public void checkValid() {
  }
  
  @Override
  public String[] getNotPersistentFieldNames() {
    // The empty array means every instance field is persisted.
    return new String[]{};
  }
  
  @Override
  public Object clone() {
	  // The copy is shallow, but both fields are immutable Strings. If cloning is refused, null is
	  // returned instead of an exception being thrown.
	  ResourceLocationPO result = null;
    try {
      result = (ResourceLocationPO) super.clone();
    } catch (CloneNotSupportedException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Could not clone obj. " + e.getMessage(), e);
      }
    }
    return result;
  }
}
