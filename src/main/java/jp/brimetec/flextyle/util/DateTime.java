/*
 * Wraps a millisecond instant as a Timestamp subclass and adds date arithmetic, fiscal-year (April
 * to March) boundaries and fixed-width formatting. Every operation copies this instant into a
 * fresh default-zone Calendar through cal(), adjusts fields there and returns a new DateTime, so
 * the receiver never changes. Unlike the DateUtil statics, cal() keeps the time of day; only
 * clearTime and the fiscal-year methods zero it through resetTime. today and now go through
 * DateUtil, so its fixed-clock fields apply here too.
 */
package jp.brimetec.flextyle.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime extends Timestamp 
{
	private static final long serialVersionUID = -1226885865005125752L;
	
	public DateTime() {
		super(System.currentTimeMillis());
	}

	public DateTime(Date t) {
		super(t.getTime());
	}

	public DateTime(long l) {
		super(l);
	}

	public DateTime(Calendar cal) {
		super(cal.getTime().getTime());
	}

	// Timestamp返す系のDateUtilメッソドの代替のstatic.
	public static DateTime today() {
		// Gives midnight of the current day, or the instant held in DateUtil.currentDate_ as is
		// when that field is set.
		return new DateTime(DateUtil.today());
	}

	public static DateTime now() {
		return new DateTime(DateUtil.now());
	}

	public static DateTime parse(String src, String format) {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day such as 20240230
			// rolls into March 1 instead of failing. Only text that cannot be read at all raises
			// ParseException, which is rethrown as IllegalArgumentException naming the pattern and
			// input.
			return new DateTime(new SimpleDateFormat(format).parse(src));
		} catch(ParseException exp) {
			throw new IllegalArgumentException(
					"Date format [" + format + "] is invalid for " + src + ".");
		}
	}

	public static DateTime parseYYYYMMDD(String src) {
		return parse(src, "yyyyMMdd");
	}
	
	public static DateTime parseYYYYMM(String src) {
		return parse(src, "yyyyMM");
	}

	public DateTime clearTime() {
		return new DateTime(resetTime(cal()));
	}

	public DateTime beforeNHour(int n) {
		return afterNHour(n * -1);
	}

	public DateTime afterNHour(int n) {
		Calendar cal = cal();
		// Calendar.add carries across day, month and year boundaries, e.g. 23:00 plus 2 hours
		// lands at 01:00 on the next day.
		cal.add(Calendar.HOUR_OF_DAY, n);
		return new DateTime(cal);
	}

    public int dayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public DateTime prevDay(DateTime date) {
        Calendar cal = cal();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new DateTime(cal);
    }

    public DateTime nextDay() {
        Calendar cal = cal();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return new DateTime(cal);
    }

    public DateTime beforeNDay(int n) {
        Calendar cal = cal();
        cal.add(Calendar.DAY_OF_MONTH, -n);
        return new DateTime(cal);
    }

    public DateTime afterNDay(int n) {
        Calendar cal = cal();
        cal.add(Calendar.DAY_OF_MONTH, n);
        return new DateTime(cal);
    }

    public DateTime prevMonth() {
		return beforeNMonth(1);
    }

    public DateTime nextMonth() {
		return afterNMonth(1);
    }

    public DateTime beforeNMonth(int n) {
        Calendar cal = cal();
        cal.add(Calendar.MONTH, -n);
        return new DateTime(cal);
    }

    public DateTime afterNMonth(int n) {
        Calendar cal = cal();
        // Month addition clamps the day to the target month's length: January 31, 2024 plus one
        // month gives February 29.
        cal.add(Calendar.MONTH, n);
        return new DateTime(cal);
    }

    public DateTime beforeNYear(int n) {
        Calendar cal = cal();
        cal.add(Calendar.YEAR, -n);
        return new DateTime(cal);
    }	

    public DateTime afterNYear(int n) {
        Calendar cal = cal();
        cal.add(Calendar.YEAR, n);
        return new DateTime(cal);
    }

	// 指定年度の開始日を抽出
    public static DateTime firstOfYearCycle(Integer year) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time and every other field first, so the result is exactly
        // April 1 of the given year at 00:00:00.000.
        cal.clear();
        cal.set(year.intValue(), Calendar.APRIL, 1);
        resetTime(cal);
        return new DateTime(cal);
    }

	// 指定年度の終了日を抽出
    public static DateTime lastOfYearCycle(Integer year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // A fiscal year named by its starting year ends on March 31 of the next calendar year,
        // e.g. 2024 gives 2025-03-31.
        cal.set(year.intValue() + 1, Calendar.MARCH, 31);
        resetTime(cal);
        return new DateTime(cal);
    }

	// この日付の年度の開始日を抽出
    public DateTime firstOfYearCycle() {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

		// Calendar.MONTH is zero-based, so January to March come before APRIL and belong to the
		// fiscal year that began the previous April: 2024-02-10 maps to 2023-04-01.
		if (month < Calendar.APRIL) {
			year--;
		}

        cal.set(year, Calendar.APRIL, 1);
        resetTime(cal);
        return new DateTime(cal);
    }

	// この日付の年度の終了日を抽出
    public DateTime lastOfYearCycle() {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

		// Same year shift as firstOfYearCycle, so 2024-02-10 ends on 2024-03-31 and 2024-05-01
		// ends on 2025-03-31.
		if (month < Calendar.APRIL) {
			year--;
		}

        cal.set(year + 1, Calendar.MARCH, 31);
        resetTime(cal);
        return new DateTime(cal);
    }

    public Integer yearCycle() {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

		if (month < Calendar.APRIL) {
			year--;
		}

		return new Integer(year);
    }

	// 当月初日取得
    public DateTime firstOfMonth() {
        Calendar cal = cal();
        // Only the day changes and the time of day is kept, which isFirstOfMonth relies on when it
        // compares milliseconds.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return new DateTime(cal);
    }

	// 当月末取得
    public DateTime lastOfMonth() {
        Calendar cal = cal();
        // Going to day 1, forward one month and back one day avoids day clamping: 2024-02-15
        // becomes 02-01, then 03-01, then 02-29.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new DateTime(cal);
    }

	// 翌月初日取得
    public DateTime firstOfNextMonth() {
        Calendar cal = cal();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        return new DateTime(cal);
    }

	// 先月初日取得
    public DateTime firstOfPrevMonth() {
        Calendar cal = cal();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        return new DateTime(cal);
    }

	// 月初日判定
    public boolean isFirstOfMonth() {
		// Because firstOfMonth keeps the time, this is true for any instant on day 1, whatever its
		// time of day.
		if (this.getTime() == firstOfMonth().getTime())
		{
        	return true;
		}

		return false;
    }

	// 月末日判定
    public boolean isLastOfMonth(DateTime date) {
		if (this.getTime() == lastOfMonth().getTime())
		{
        	return true;
		}

		return false;
    }

	@Override
	public int getYear() {
		// Returns the full calendar year such as 2024, not the years-since-1900 value of
		// java.util.Date.getYear; getMonth stays zero-based like the inherited method.
		Calendar cal = cal();
		return cal.get(Calendar.YEAR);
	}

	@Override
	public int getMonth() {
		Calendar cal = cal();
		return cal.get(Calendar.MONTH);
	}

	@Override
	public int getDate() {
		Calendar cal = cal();
		return cal.get(Calendar.DAY_OF_MONTH);
	}

    public String toYYYYMMDD() {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int dt = cal.get(Calendar.DATE);
        // Arithmetic packing yields the digits without padding code, e.g. 2024-03-05 becomes
        // 2024*10000 + 3*100 + 5 = 20240305.
        return String.valueOf(year * 10000 + month * 100 + dt);
    }

    public String toYYYYMM()
    {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        return String.valueOf(year * 100 + month);
    }

	public String toYYYY() {
		Calendar cal = cal();
		return String.valueOf(cal.get(Calendar.YEAR));
	}

	public String toDD() {
		return String.valueOf(getDate());
	}

    public String toYYYYMMDDf() {
		return toYYYYMMDDf("/");
	}
	
    public String toYYYYMMDDf(String delim) {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int dt = cal.get(Calendar.DATE);
        String month_ = (month < 10) ? "0" + month : String.valueOf(month);
        String dt_ = (dt < 10) ? "0" + dt : String.valueOf(dt);
        return year + delim + month_ + delim + dt_;
    }

	public String toYYYYMMf() {
		return toYYYYMMf("/");
	}

    public String toYYYYMMf(String delim) {
        Calendar cal = cal();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        String month_ = String.valueOf(month);

        if (month < 10) {
            month_ = "0" + month_;
		}

        return year + delim + month_;
    }

    public String toHHMMf() {
		return toHHMMf(":");
	}

	public String toHHMMf(String delim)
    {
        Calendar cal = cal();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        StringBuffer buf = new StringBuffer();

        if (hour < 10) {
            buf.append("0");
        }
        buf.append(hour).append(delim);
        if (minute < 10) {
            buf.append("0");
        }
        buf.append(minute);

        return buf.toString();
    }

	private Calendar cal() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(this);
		return cal;
	}

	private static Calendar resetTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
