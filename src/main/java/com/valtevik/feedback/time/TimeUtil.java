package com.valtevik.feedback.time;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class TimeUtil {
  /**
   * The formatted date 'yyyy-MM-dd'
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd";

  private TimeUtil() {
    // to prevent instantiation
  }
  
  /**
   * Format the date to "yyyy-MM-dd" string.
   *
   * @param date The timestamp, in milliseconds since the epoch.
   *
   * @return the formatted date
   */
  public static String formatDate(final long date) {
    final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_FORMAT);
    final Instant dateInstant = Instant.ofEpochMilli(date);
    // Formatting in UTC gives the same date on every machine. For example, 0 gives 1970-01-01 and
    // 86400000 gives 1970-01-02.
    final LocalDateTime ldt = dateInstant.atZone(ZoneId.of("UTC")).toLocalDateTime();
    return ldt.format(formatter);
  }
}
