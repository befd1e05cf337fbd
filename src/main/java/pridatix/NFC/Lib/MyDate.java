/*
 * Holds one date that may be null, meaning no date, and converts it to and from parts, epoch
 * milliseconds, strings and Android parcels. The static helpers return 0 when given null or when
 * Calendar fails. The setters that take parts turn a zero part into null. A parcel stores only the
 * millisecond value: null is written as 0, and reading 0 gives null again.
 */
package pridatix.NFC.Lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate implements Parcelable {

	/**
	 * These patterns use the default locale and time zone, and the string getters return null
	 * rather than format a null date.
	 */
	public static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM/yyyy");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat dateTimeFormat  = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final SimpleDateFormat dateTimeSecFormat  = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Starts at the moment of construction; setting a zero part, calling setMillis(0) or failing
	 * to parse sets it to null.
	 */
	public Date date = new Date();

	/**
	 * Subtracts dateTo from dateFrom, so the result is positive when dateFrom is later, and a null
	 * date counts as millisecond 0. Integer division truncates: 659000 ms apart gives 10 minutes.
	 */
	public static long minutesBetween(MyDate dateFrom, MyDate dateTo) {
		long millisFrom = dateFrom.date != null ? dateFrom.date.getTime() : 0L;
		long millisTo = dateTo.date != null ? dateTo.date.getTime() : 0L;
		return (millisFrom - millisTo)/(1000 * 60);
	}
	/**
	 * A null date makes Calendar.setTime throw, and the exception is caught, so the result is 0;
	 * setMillis reads that 0 back as null, so a null date survives the parcel round trip.
	 */
	public static long millisOf(Date date) {
		long millis = 0L; 
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			millis = calendar.getTimeInMillis();
		} catch (Exception e) {
		}
		return millis;
	}
	public static int dayOf(Date date) {
		int day = 0; 
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
		}
		return day;
	}
	public static int monthOf(Date date) {
		int month = 0; 
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH counts from 0, so 1 is added on success; the catch returns 0
			// directly, so a failure does not become 1.
			month = calendar.get(Calendar.MONTH);
		} catch (Exception e) {
			return 0;
		}
		return month+1;
	}
	public static int yearOf(Date date) {
		int year = 0; 
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			year = calendar.get(Calendar.YEAR);
		} catch (Exception e) {
		}
		return year;
	}
	/*-------------------------------------------------------
	 * Konstruktory
	 *-------------------------------------------------------*/
	public MyDate() {
	}
	public MyDate(Long millis) {
		setMillis(millis);
	}
	public MyDate(Date date) {
		this.date = date;
	}
	public MyDate(MyDate date) {
		// The same Date object is shared rather than copied, so a change to it is seen through
		// both instances; copyFrom behaves the same way.
		this.date = date == null ? null : date.getDate();
	}
	public MyDate(Parcel source) {
		setMillis(source.readLong());
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(millisOf(date));
	}
	public static final Parcelable.Creator<MyDate> CREATOR = new Parcelable.Creator<MyDate>() {
        public MyDate createFromParcel(Parcel in) {
            return new MyDate(in); 
        }

        public MyDate[] newArray(int size) {
            return new MyDate[size];
        }
    };
	/*-------------------------------------------------------
	 * Gettery / settery
	 *-------------------------------------------------------*/
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public int getYear() {
		return yearOf(date);
	}
	public void setMonthYear(int month, int year) {
		if (month==0 || year==0) {
			date = null;
		} else {
			Calendar calendar = Calendar.getInstance();
			// Only year, month and day are set, so the time of day stays at the current moment
			// from getInstance; month 3 becomes Calendar month 2.
			calendar.set(year, month-1, 1);
			date = calendar.getTime();
		}
	}
	public void setMonthYearFromOffset(int month, int yearOffset) {
		if (month==0 || yearOffset==0) {
			date = null;
		} else {
			Calendar calendar = Calendar.getInstance();
			// The year is an offset from 1900, so offset 5 gives 1905; an offset of 0 means no
			// date.
			calendar.set(1900+yearOffset, month-1, 1);
			date = calendar.getTime();
		}
	}
	public int getMonthNumber() {
		return monthOf(date);
	}
	public void setDayMonthYear(int day, int month, int year) {
		// Day is not checked for zero; the lenient Calendar turns day 0 into the last day of the
		// previous month.
		if (month==0 || year==0) {
			date = null;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month-1, day);
			date = calendar.getTime();
		}
	}
	public void setDayMonthYearFromOffset(int day, int month, int yearOffset) {
		if (day==0 || month==0 || yearOffset==0) {
			date = null;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(1900+yearOffset, month-1, day);
			date = calendar.getTime();
		}
	}
	public int getDayOfMonth() {
		return dayOf(date);
	}
	public byte getDay() {
		return (byte)dayOf(date);
	}
	public byte getMonth() {
		return (byte)monthOf(date);
	}
	/**
	 * Inverse of the offset setters. The byte is read back unsigned, so years 1901–2155 fit.
	 */
	public byte getYearOffset() {
		return (byte)(yearOf(date) - 1900);
	}
	public long getMillis() {
		return millisOf(date);
	}
	public void setMillis(long millis) {
		try {
			if (millis == 0) {
				date = null;
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(millis);
				date = calendar.getTime();
			}
		} catch (Exception e) {
			date = null;
		}
	}
	public void setNow() {
		date = Calendar.getInstance().getTime();
	}
	public void copyFrom(MyDate d) {
		date = d == null ? null : d.getDate();
	}
	public int compareTo(Object d2) {
		// A null date sorts before any non-null date, and two nulls are equal. The argument is
		// cast to MyDate, so any other type throws ClassCastException.
		if (date == null && ((MyDate) d2).date == null)
			return 0;
		else if (date == null)
			return -1;
		else if (((MyDate) d2).date == null)
			return 1;
		return date.compareTo(((MyDate) d2).date);
	}
	public boolean isBetween(MyDate dFrom, MyDate dTo) {
		boolean result = false;
		// Both bounds are inclusive and a null bound is open. With dFrom null and dTo at 500 ms, a
		// date at 500 is between and one at 501 is not.
		if (date != null ) {
			if (dFrom.date == null && dTo.date == null) {
				result = true;	
			} else if (dFrom.date == null && date.getTime() <= dTo.getMillis()) {
				result = true;
			} else if (dTo.date == null && date.getTime() >= dFrom.getMillis()) {
				result = true;
			} else if (date.getTime() >= dFrom.getMillis() && date.getTime() <= dTo.getMillis()) {
				result = true;
			}
		}
		return result;
	}
	public void addDays(int days) {
		Calendar cal = Calendar.getInstance();
        // date must not be null here. Calendar.add carries over into the next month and year.
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        date = cal.getTime();
	}
	public String getDateString() {
		return date == null ? null : dateFormat.format(date);
	}
	public String getDateTimeString() {
		return date == null ? null : dateTimeFormat.format(date);
	}
	public String getDateTimeSecString() {
		return date == null ? null : dateTimeSecFormat.format(date);
	}
	public String getMonthYearString() {
		return date == null ? null : monthYearFormat.format(date);
	}
	public void parseDate(String dateTimeString, SimpleDateFormat simpleDateFormat) {
		try {
			// Any parse failure, including a null string, leaves date null instead of throwing.
			date = simpleDateFormat.parse(dateTimeString);
		} catch (Exception e) {
			date = null;
		}
	}
}
