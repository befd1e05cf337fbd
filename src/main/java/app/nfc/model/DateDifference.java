/*
 * Computes the signed millisecond gap between two dates and converts it to fractional days, hours
 * or minutes.
 */
package app.nfc.model;

import java.util.Calendar;
import java.util.Date;

public class DateDifference {
   public final long millis;

   public DateDifference(Date newer, Date older) {
      Calendar newerCalendar = Calendar.getInstance();
      Calendar olderCalendar = Calendar.getInstance();
      newerCalendar.setTime(newer);
      olderCalendar.setTime(older);

      // The result is positive when newer is later; for example, dates 90 minutes apart give
      // 5400000 ms, which inHours returns as 1.5.
      millis = newerCalendar.getTimeInMillis() - olderCalendar.getTimeInMillis();
   }

   public double inDays() {
      return millis / 1000D / 60D / 60D / 24D;
   }

   public double inHours() {
      return millis / 1000D / 60D / 60D;
   }

   public double inMinutes() {
      return millis / 1000D / 60D;
   }
}
