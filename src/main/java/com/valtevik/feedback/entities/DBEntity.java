package com.valtevik.feedback.entities;

import java.util.List;

/**
 * General interface for objects stored in the DB.
 *
 */
public interface DBEntity {
  
  Integer getId();
  
  String getName();

  /**
   * May return null, as Version does; check before iterating.
   */
  List<Version> getChildren();
 
}
