package com.valtevik.feedback.i18n;

/**
 * i18n Tags.
 */
public final class Tags {
  /**
   * No instances.
   */
  private Tags() {
    // No instances.
  }
  
  /**
   * Tag for copying content.
   */
  public static final String COPY_CONTENT = "Copy_content";
  
  /**
   * Tag for Ditamap files.
   */
  public static final String DITAMAP_FILES = "Ditamap_files";
  
  /**
   * Tag for the no sites available message.
   */
  public static final String NO_SITES_AVAILABLE = "No_sites_available";
  
  /**
   * Tag for More details.
   */
  public static final String MORE_DETAILS = "More_details";
  
  /**
   * Tag for the no server available message.
   */
  public static final String NO_SERVER_AVAILABLE = "No_server_available";
  
  /**
   * Tag for the generic error message.
   */
  public static final String GENERIC_ERROR_MESSAGE = "Generic_error_message";
  
  
  /**
   * Name of server URL label for LSO name and URL form.
   */
  public static final String SERVER_URL_LABEL = "Server_url_label";
  
  /**
   * Name of resource mapping label for LSO name and URL form.
   */
  public static final String RESOURCE_MAPPING_LABEL = "Resource_mapping_label";
  
  /**
   * Name of Oxygen SML - LSO mapping for Oxygen.
   */
  public static final String OXYGEN_FEEDBACK_MAPPING = "Oxygen_feedback_mapping";
  
  /**
   * Name of description of LSO name and URL form.
   */
  public static final String SPECIFY_BASE_URL_AND_ROOT_MAP_FOR_SITE = "Specify_base_url_and_root_map_for_site";
  
  /**
   * Name of Detected sites for New SML - LSO site mapping.
   */
  public static final String DETECTED_SITES = "Detected_sites";
  
  /**
   * Name of information not provided error message.
   */
  public static final String INFORMATION_NOT_PROVIDED_ERROR_MSG = "Information_not_provided_error_msg";
  
  /**
   * Name of New button for Oxygen SML - LSO mapping.
   */
  public static final String NEW = "New";
  
  /**
   * Name of Edit button for Oxygen SML - LSO mapping.
   */
  public static final String EDIT = "Edit";
  
  /**
   * Name of delete button for Oxygen SML - LSO mapping.
   */
  public static final String DELETE = "Delete";
  
  /**
   * Name invalid server URL for Oxygen SML - LSO mapping.
   */
  public static final String INVALID_SERVER_URL = "Invalid_server_url";
  
  /**
   * Name of could not retrieve sites message.
   */
  public static final String COULD_NOT_RETRIEVE_SITES = "Could_not_retrieve_sites";
  
  /**
   * Name of site Base URL for LSO name and URL form.
   */
  public static final String SITE_BASE_URL = "Site_base_url";
  
  /**
   * Name of Root map location.
   */
  public static final String ROOT_MAP_LOCATION = "Root_map_location";
  
  /**
   * Name of root DITA description.
   */
  public static final String ROOT_DITA_DESCRIPTION = "Root_Dita_description";
  
  /**
   * Name of site base URL description.
   */
  public static final String SITE_BASE_URL_DESCRIPTION = "Site_base_url_description";
  
  /**
   * Name of "Connect" label for Feedback menu.
   */
  public static final String CONNECT = "Connect";
  
  /**
   * Name of "Connecting" label for Feedback menu.
   */
  public static final String CONNECTING = "Connecting";
  
  /**
   * Extension of published files.
   */
  public static final String PUBLISHED_FILES_EXTENSION = "Published_files_extension";
  
  /**
   * Label for Cancel button.
   */
  public static final String CANCEL = "Cancel";
  
  
  /**
   * Name of root Dita map dialog.
   */
  public static final String CHOOSE_ROOT_DITA_MAP = "Choose_root_dita_map";
  
  /**
   * Name of Show comment menu item.
   */
  public static final String SHOW_COMMENT = "Show_comment";
  
  /**
   * Name of disconnect menu item.
   */
  public static final String DISCONNECT = "Disconnect";
  
  /**
   * Caption of preferences button for Feedback menu.
   */
  public static final String PREFERENCES = "Preferences";
  
  /**
   * Tag for help.
   */
  public static final String HELP = "Help";

  /**
   *Name of Oxygen Feedback home button. 
   */
  public static final String OXYGEN_FEEDBACK_HOME = "Oxygen_feedback_home";

  /**
   * Name of refresh button for Feedback tool bar.
   */
  public static final String REFRESH = "Refresh";

  /**
   * Name of resolve button for Feedback tool bar.
   */
  public static final String RESOLVE = "Resolve";

  /**
   * Name of reopen button for Feedback tool bar.
   */
  public static final String REOPEN = "Reopen";

  /**
   * Name of connection failed messages.
   */
  public static final String CONNECTION_FAILED = "Connection_failed";

  /**
   * Name of cause tag.
   */
  public static final String CAUSE = "Cause";

  /**
   * Name of Context Dita Map title text.
   */
  public static final String CONTEXT_DITA_MAP = "Context_dita_map";

  /**
   * Name of Current Editor text.
   */
  public static final String CURRENT_EDITOR = "Current_editor";

  /** 
   * Name of feedback for text.
   */
  public static final String FEEDBACK_FOR = "Feedback_for";

  /** 
   * Name of Load more comments button.
   */
  public static final String LOAD_MORE_COMMENTS = "Load_more_comments";
  
  /** 
   * Name of cannot retrieve comments message.
   */
  public static final String CANNOT_RETRIEVE_COMMENTS = "Cannot_retrieve_comments";

  /** 
   * Name of status column title.
   */
  public static final String STATUS = "Status";

  
  /** 
   * Name of not resolved status value.
   */
  public static final String NOT_RESOLVED = "Not_resolved";
  
  /** 
   * Name of all status value.
   */
  public static final String ALL = "All";
  
  /** 
   * Name of resolved by value.
   */
  public static final String RESOLVED_BY = "Resolved_by";
  
  /** 
   * Name of deleted by value.
   */
  public static final String DELETED_BY = "Deleted_by";
  
  /** 
   * Name of rejected by value.
   */
  public static final String REJECTED_BY = "Rejected_by";
  
  /** 
   * Name of Resolved by moderator value.
   */
  public static final String RESOLVED_BY_MODERATOR = "Resolved_by_moderator";
  
  /** 
   * Name of deleted by moderator value.
   */
  public static final String DELETED_BY_MODERATOR = "Deleted_by_moderator";
  
  /** 
   * Name of rejected by moderator value.
   */
  public static final String REJECTED_BY_MODERATOR = "Rejected_by_moderator";
  
  /** 
   * Name of edited by value.
   */
  public static final String EDITED_BY = "Edited_by";
  
  /** 
   * Name of edited by moderator value.
   */
  public static final String EDITED_BY_MODERATOR = "Edited_by_moderator";
  
  /** 
   * Name of date column title.
   */
  public static final String DATE = "Date";

  /** 
   * Name of duplicated locations text message.
   */
  public static final String DUPLICATED_LOCATIONS = "Duplicated_locations";
  
  /** 
   * Name of Copy context menu item.
   */
  public static final String COPY = "Copy";
  
  /** 
   * Name of Close button.
   */
  public static final String CLOSE = "Close";

  /**
   * Name of no comments found message.
   */
  public static final String NO_COMMENTS_FOUND_MESSAGE = "No_comments_found_message";

  /**
   * Name of no mappings configured.
   */
  public static final String NO_MAPPINGS_CONFIGURED_MESSAGE = "No_mappings_configured_message";

  /**
   * User not connected message.
   */
  public static final String USER_NOT_CONNECTED_MESSAGE = "User_not_connected_message";

  /**
   * Configure mappings link.
   */
  public static final String CONFIGURE_MAPPINGS = "Configure_mappings";

  /**
   * Site label.
   */
  public static final String SITE = "Site";

  /**
   * Version label.
   */
  public static final String VERSION = "Version";

  
  /**
   * Filters tab caption.
   */
  public static final String FILTERS = "Filters";
  
  /**
   * Name of Edited value.
   */
  public static final String EDITED = "Edited";
  
  /**
   * Open topic label.
   */
  public static final String OPEN_TOPIC = "Open_topic";

  /**
   * Plugin not working for current app message.
   */
  public static final String PLUGIN_NOT_WORKING_FOR_CURRENT_APP = "Plugin_not_working_for_current_app";

  /**
   * Error code.
   */
  public static final String ERROR_CODE = "Error_code";

  /**
   * Pending.
   */
  public static final String PENDING = "Pending";

  /**
   * Open.
   */
  public static final String OPEN = "Open";

  /**
   * Resolved.
   */
  public static final String RESOLVED = "Resolved";

  /**
   * Read more label.
   */
  public static final String READ_MORE = "Read_more";

  /**
   * Block level comment information feature.
   */
  public static final String BLOCK_LEVEL_COMMENTS_FEATURE_INFO = "Block_level_comments_feature_info";

  /**
   * Comment on a block level.
   */
  public static final String BLOCK_LEVEL_COMMENTS = "Block_level_comments";
}
