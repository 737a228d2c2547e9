package com.valtevik.feedback.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * DTO type for a comment.
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {
  
  /**
   * The identifier.
   */
  @JsonProperty("id")
  @Setter
  private long id;
  
  /**
   * The author.
   */
  @JsonProperty("user")
  private User author;

  /**
   * The last editor of the comment.
   */
  @JsonProperty("lastEditUser")
  @Getter
  @Setter
  private User lastEditUser;
  
  /**
   * The comment content.
   */
  @Getter
  @JsonProperty("text")
  private String content;

  /**
   * The parent comment id. If null then it is a parent comment, if not is a child.
   */
  @JsonProperty("referedComment")
  @Getter
  @Setter
  private Long parentCommentId;

  /**
   * The state.
   */
  @Getter
  @Setter
  private String state;
  
  /**
   * The state alteration details.
   */
  @JsonProperty("stateAlterationDetails")
  @Getter
  @Setter
  private AlterationDetails stateAlterationDetails;
  
  /**
   * The edit alteration details.
   */
  @JsonProperty("editAlterationDetails")
  @Getter
  @Setter
  private AlterationDetails editAlterationDetails;
  
  /**
   * The creation date.
   */
  @JsonProperty("date")
  @Getter
  @Setter
  private long creationDate;
  
  /**
   * The topic page.
   */
  @Getter
  @Setter
  private String page;
  
  /**
   * The topic page, relative to the context map file.
   */
  @Getter
  @Setter
  private String wh_sourceRelPath;
  
  /**
   * The topic title.
   */
  @Getter
  @Setter
  private String title;
  
  /**
   * The comment version.
   */
  @Getter
  @Setter
  private Version version;
  
  /**
   * The children comments.
   */
  @Getter
  @Setter
  private List<Comment> replies;
  
  /**
   * The site name.
   */
  @Getter
  @Setter
  private String siteName;
  
  
  /**
   * Base URL, relative to the version, to open a specific comment server side.
   */
  @JsonProperty("baseUrlToOpen")
  @Setter
  private String baseUrlToOpen;
  
  /**
   * Id of the block element (graphics, merged table, rowspan, colspan) to which the comment
   * links.
   */
  @Getter
  @Setter
  private String blockElementId;
  
  /**
   * Nesting depth in the reply tree, set by CommentsPage when flattening; 0 for a top-level
   * comment.
   */
  private int level;
  
  /**
   * Topic path for the comment, filled by CommentsPage from wh_sourceRelPath or, failing that,
   * from page.
   */
  @Getter
  @Setter
  private String topicPage;
  
  /**
   * Resolved topic location, set only when a matching file was found.
   */
  @Getter
  @Setter
  private URL topicURL;
  
  /**
   * Appends the id as a query parameter, e.g. base "topic.html" with id 42 gives
   * "topic.html?commentId=42"; null when no base URL is set.
   */
  public String getBaseUrlToOpen() {
    if (null != baseUrlToOpen) {
      return baseUrlToOpen + "?commentId=" + id;
    }
    return null;
  }
  
  /**
   * Constructor.
   * 
   * @param comment Comment data.
   */
  public Comment(Comment comment) {
    if(comment != null) {
      this.id = comment.getId();
      // The author is always wrapped in a new User, even when the source has none, so a copy never
      // has a null author.
      this.author = new User(comment.getAuthor());
      if (comment.getLastEditUser() != null) {
        this.lastEditUser = new User(comment.getLastEditUser());
      }
      this.content = comment.getContent();
      this.parentCommentId = comment.getParentCommentId();
      this.state = comment.getState();
      this.creationDate = comment.getCreationDate();
      this.page = comment.getPage();
      
      // Always produces a Version object, empty when the source has no version.
      this.version = new Version(comment.getVersion());
      if(comment.getReplies() != null) {
        // Shallow copy: the list is new but the reply Comment objects are shared with the source.
        this.replies = new ArrayList<>(comment.getReplies());
      }
      this.siteName = comment.getSiteName();
      this.topicURL = comment.getTopicURL();
      this.blockElementId = comment.getBlockElementId();
      
      // Reads the field directly because the getter would append the commentId query a second
      // time.
      this.baseUrlToOpen = comment.baseUrlToOpen;
      this.level = comment.getLevel();
      this.editAlterationDetails = comment.getEditAlterationDetails();
      this.stateAlterationDetails = comment.getStateAlterationDetails();
    }
  }
  
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class AlterationDetails {
    
    @Setter
    @JsonProperty("name")
    @Getter
    private String name;
    
    @Setter
    @JsonProperty("timestamp")
    @Getter
    private long timestamp;
    
    /**
     * Constructor.
     * 
     * @param name Action name.
     * @param timestamp Action timestamp.
     */
    public AlterationDetails(String name, long timestamp) {
      this.name = name;
      this.timestamp = timestamp;
    }
    
    /**
     * Empty constructor.
     */
    public AlterationDetails() {
      // Nothing.
    }
  }
  
  @Override
  public boolean equals(Object obj) {
    if(obj == null || getClass() != obj.getClass())
        return false;
    
    // Identity is the id alone; two comments with the same id are equal whatever their content.
    return this.id == ((Comment)obj).getId();
  }
  
  @Override
  public int hashCode() {
    // Hashes only the id, to stay consistent with equals.
    return String.valueOf(this.id).hashCode();
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getLevel() {
    return this.level;
  }
}
