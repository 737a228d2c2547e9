package com.valtevik.feedback.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valtevik.feedback.MapContext;
import com.valtevik.feedback.view.util.TopicUtil;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A page of comments.
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class CommentsPage {

  private static final Logger log = Logger.getLogger(CommentsPage.class);
  
  /**
   * Result of resolving a page against the context map: the relative path that matched and its
   * file URL.
   */
  private static class TopicInfo {
    /**
     * The page relative to the context map
     */
    @Getter
    private String topicRelPath;
    @Getter
    private URL topicURL;
    public TopicInfo(String topicRelPath, URL topicURL) {
      super();
      this.topicRelPath = topicRelPath;
      this.topicURL = topicURL;
    }
  }
  
  /**
   * Shared across all pages and threads, keyed by the comment's page value. Only found topics are
   * stored, so failed lookups are retried every time.
   */
  private static final  ConcurrentHashMap<String, TopicInfo> topicInfos = new ConcurrentHashMap<String, TopicInfo>();

  /**
   * Checks if is the first one.
   * 
   * @return <code>true</code> if it is the first page with comments from the list.
   */
  @Getter
  private boolean first;
  
  /**
   * Checks if is the last one.
   * 
   * @return <code>true</code> if it is the last page with comments from the list.
   */
  @Getter
  private boolean last;
  
  /**
   * Gets the page number.
   * 
   * @return Returns the page number.
   */
  @Getter
  private int number;
  
  /**
   * Number of elements on this page of comments.
   * 
   * @return The number of elements fetched for this page.
   */
  @Getter
  private int numberOfElements;
  
  /**
   * Page size
   * 
   * @return The page size.
   */
  @Getter
  private int size;

  /**
   * Total number of elements.
   * 
   * @return The total number of comments.
   */
  @Getter
  private int totalElements;
  
  /**
   * The total number of pages.
   * 
   * @return Total number of pages.
   */
  @Getter
  private int totalPages;
  
  /**
   * The page content (list of comments).
   */
  @Getter
  @Setter
  @ToString.Exclude
  private List<Comment> content;

  /**
   * If the topic url should be computed for each comment.
   */
  @Setter
  private boolean computeTopicLink;

  /**
   * Returns the flat list of comments
   * @return the list 
   */
  public List<Comment> getFlatCommentsList() {
    List<Comment> flatCommentsList = new ArrayList<Comment>();
    if (content != null) {
      // Top-level comments start at level 0; replies follow their parent depth-first.
      content.forEach(comment -> updateChildrenInfo(comment, flatCommentsList, 0, computeTopicLink));
    }
    return  flatCommentsList;
  }

  /**
   * Transform the tree structure into a flat list
   * @param comment the comment to add, together with its replies
   * @param commentsList the flat list to fill
   * @param level the nesting level of the comment
   * @param addTopicLink if the topic url should be computed 
   */
  private static void updateChildrenInfo(Comment comment, List<Comment> commentsList, int level,
      boolean addTopicLink) {
    // The parent is added before its replies, so the flat list keeps pre-order.
    commentsList.add(comment);
    if (addTopicLink) {
      updateTopicURL(comment);
    }
    comment.setLevel(level);
    // Only the local copy changes, so siblings share the same level.
    level++;
    List<Comment> replies = comment.getReplies();
    if (replies != null) {
      for (Comment reply : replies) {
        updateChildrenInfo(reply, commentsList, level, addTopicLink);
      }
    }
  }

  /**
   * Prefers wh_sourceRelPath resolved against the context map; falls back to page when that path
   * is missing, malformed or names no existing file.
   */
  private static void updateTopicURL(Comment comment) {
    URL contextMapURL = MapContext.computeContextMapURL();
    String wh_sourceRelPath = comment.getWh_sourceRelPath();
    // True only when there is no source path; the branch below sets it when the source path fails.
    boolean computeUrl = wh_sourceRelPath == null;
    if (wh_sourceRelPath != null) {
      // Set before the file check, so the page fallback below never overwrites it.
      comment.setTopicPage(wh_sourceRelPath);
      try {
        URL topicURL = new URL(contextMapURL, wh_sourceRelPath);
        Path topicPath = Paths.get(topicURL.toURI());
        if (topicPath != null && topicPath.toFile().exists()) {
          comment.setTopicURL(topicURL);
        } else {
          computeUrl = true;
        }
      } catch (MalformedURLException | URISyntaxException e) {
        if (log.isDebugEnabled()) {
          log.debug("URL cannot be created for " + wh_sourceRelPath, e);
        }
        computeUrl = true;
      }
    } 
    if (computeUrl){
      TopicInfo commentTopicInfo = null;
      String page = comment.getPage();
      // A cache hit skips the file-system checks.
      if (page != null && topicInfos.get(page) != null) {
        commentTopicInfo = topicInfos.get(page);
      } else if (contextMapURL != null && page != null) {
        commentTopicInfo = computeTopicURLFromPage(contextMapURL, page);
      }
      
      if (commentTopicInfo != null) {
        if (comment.getTopicPage() == null) {
          comment.setTopicPage(commentTopicInfo.getTopicRelPath());
        }
        comment.setTopicURL(commentTopicInfo.getTopicURL());
      }
      
      // Last resort, so topicPage is filled whenever page is.
      if (comment.getTopicPage() == null) {
        // Fallback at the comment page, in case it cannot be displayed in source
        // by the wh_sourceRelPath
        comment.setTopicPage(comment.getPage());
      }
    }
  }


  /**
   * Tries the page with a dita extension, then xml, in the context map's folder; returns null when
   * neither file exists or the path cannot be built.
   */
  private static TopicInfo computeTopicURLFromPage(URL contextMapURL, String page) {
    TopicInfo commentTopicInfo = null;
    // Computing the topic URL from the comment.getPage() property, which contains only the
    // relative path to the topic, resolved against the context map location
    try {
      String topicPage = TopicUtil.changeExtension(page, "dita");
      Path topicPath = Paths.get(topicPage).normalize();
      Path contextMapPath = Paths.get(contextMapURL.toURI());
      // resolveSibling places the path beside the map, e.g. map "/m/map.ditamap" and "a/b.dita"
      // give "/m/a/b.dita".
      Path resolve = contextMapPath.resolveSibling(topicPath);
      if (resolve.toFile().exists()) {
        commentTopicInfo = new TopicInfo(topicPage, resolve.toUri().toURL());
        // Cached under the original page value, matching the lookup in updateTopicURL.
        topicInfos.put(page, commentTopicInfo);
      } else {
        // Try with xml
        topicPage = TopicUtil.changeExtension(page, "xml");
        topicPath = Paths.get(topicPage).normalize();
        resolve = contextMapPath.resolveSibling(topicPath);
        if (resolve.toFile().exists()) {
          commentTopicInfo = new TopicInfo(topicPage, resolve.toUri().toURL());
          topicInfos.put(page, commentTopicInfo);
        }
      }
    } catch (URISyntaxException | MalformedURLException | InvalidPathException e) {
      if (log.isDebugEnabled()) {
        log.debug("Cannot create URI or URL", e);
      }
    }
    return commentTopicInfo;
  }

  /**
   * Reset the topic info cache
   */
  public static void resetTopicInfoCache() {
    // Entries are never removed otherwise, so this is the only way to drop stale topic locations.
    topicInfos.clear();
  }
}
