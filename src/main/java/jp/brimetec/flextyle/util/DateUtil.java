/*
 * Provides the static date helpers that DateTime builds on: calendar arithmetic, month and
 * fiscal-year (April to March) boundaries, yyyyMM and yyyyMMdd parsing and formatting, slash
 * handling and a year-number conversion. Nearly every method passes its argument through
 * cal(date), which copies it into a default-zone Calendar and zeroes the time, so results are
 * midnight values. The public static currentDate_ and currentTime_ fields, when set, replace the
 * system clock in today() and now() for every caller in the JVM.
 */
package jp.brimetec.flextyle.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class DateUtil
{
	private DateUtil() {
	}

	// 現在日時を固定するための変数
	public static Date currentDate_ = null;
	public static Timestamp currentTime_ = null;

	/**
	 *  サーバーの日付を時刻0で返す
	 */
	public static Timestamp today()
	{
		// A fixed currentDate_ is returned with whatever time it holds; only the system-clock
		// branch zeroes the time.
		if (currentDate_ != null) {
			return new Timestamp(currentDate_.getTime());
		}

		Calendar cal = Calendar.getInstance();
		return new Timestamp(resetTime(cal).getTime().getTime());
	}

	/**
	 *  サーバーの現在日時を返す
	 */
	public static Timestamp now() {
		// currentTime_ takes priority over currentDate_ and is returned as the same object on
		// every call, not a copy.
		if (currentTime_ != null) {
			return currentTime_;
		}

		if (currentDate_ != null) {
			// Read on every call, so a changed currentDate_ takes effect at once.
			Calendar current = Calendar.getInstance();
			current.setTime(currentDate_);

			// Starts from the real current time and replaces only the date fields, so the result
			// is the fixed date at the clock's present time of day, milliseconds included.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, current.get(Calendar.YEAR));
			cal.set(Calendar.MONTH, current.get(Calendar.MONTH));
			cal.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
			return new Timestamp(cal.getTime().getTime());
		}

		return new Timestamp(System.currentTimeMillis());
	}

    /**
     * 曜日を取得する
     * @param date - 日付
     * @return 曜日（SUNDAY = 1 <---> SATURDAY = 7）
     */
    public static int dayOfWeek(Timestamp date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 前日を求める
     * @param date - 日付
     * @return 前日
     */
    public static Timestamp prevDay(Timestamp date)
    {
        Calendar cal = cal(date);
        // Because cal resets the time, 2024-03-01 15:30 yields 2024-02-29 00:00.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 翌日を求める
     * @param date - 日付
     * @return 翌日
     */
    public static Timestamp nextDay(Timestamp date)
    {
        Calendar cal = cal(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * Ｎ日前の日付を求める
     * @param date - 日付
     * @param n - n-日前
     * @return n-日前
     */
    public static Timestamp beforeNDay(Timestamp date, int n)
    {
        Calendar cal = cal(date);
        cal.add(Calendar.DAY_OF_MONTH, -n);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * Ｎ日後の日付を求める
     * @param date - 日付
     * @return n-日後
     */
    public static Timestamp afterNDay(Timestamp date, int n)
    {
        Calendar cal = cal(date);
        cal.add(Calendar.DAY_OF_MONTH, n);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 先月の日付を求める
     * @param date 日付
     * @return 先月の日付
     */
    public static Timestamp prevMonth(Timestamp date)
    {
		// Delegates to beforeNMonth with 1, so it has the same day clamping.
		return beforeNMonth(date, 1);
    }

    /**
     * 来月の日付を求める
     * @param date 日付
     * @return 来月の日付
     */
    public static Timestamp nextMonth(Timestamp date)
    {
		return afterNMonth(date, 1);
    }

    /**
     * Ｎ月前の日付を求める
     * @param date 日付
     * @param n Ｎ月
     * @return Ｎ月前の日付
     */
    public static Timestamp beforeNMonth(Timestamp date, int n)
    {
        Calendar cal = cal(date);
        // Month steps clamp the day to the target month: 2024-03-31 one month back gives
        // 2024-02-29.
        cal.add(Calendar.MONTH, -n);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * Ｎ月後の日付を求める
     * @param date 日付
     * @param n Ｎ月
     * @return Ｎ月後の日付
     */
    public static Timestamp afterNMonth(Timestamp date, int n)
    {
        Calendar cal = cal(date);
        cal.add(Calendar.MONTH, n);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * Ｎ年前の日付を求める
     * @param date - 日付
     * @param n - Ｎ年
     * @return Ｎ年前の日付
     */
    public static Timestamp beforeNYear(Timestamp date, int n)
    {
        Calendar cal = cal(date);
        cal.add(Calendar.YEAR, -n);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * Ｎ年後の日付を求める
     * @param date - 日付
     * @param n - Ｎ年
     * @return Ｎ年後の日付
     */
    public static Timestamp afterNYear(Timestamp date, int n)
    {
        Calendar cal = cal(date);
        cal.add(Calendar.YEAR, n);
        return new Timestamp(cal.getTime().getTime());
    }

	/**
	 * 指定年度の開始日を抽出します
	 * 時間は 00:00:00 000 にセットされます。
	 *
	 * @param year 対象年
	 * @return Timestamp - 抽出された開始日
	 */
    public static Timestamp firstOfYearCycle(Integer year)
    {
        Calendar cal = Calendar.getInstance();
        // clear() removes leftover fields such as the current time so only the set year, April and
        // day 1 remain.
        cal.clear();
        cal.set(year.intValue(), Calendar.APRIL, 1);
        //時間セット
        resetTime(cal);
        return new Timestamp(cal.getTime().getTime());
    }

	/**
	 * 指定年度の終了日を抽出します
	 * 時間は 00:00:00 000 にセットされます。
	 * @param year 対象年度
	 * @return Timestamp - 抽出された終了日
	 */
    public static Timestamp lastOfYearCycle(Integer year)
    {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // The fiscal year named by year ends on March 31 of the following calendar year, e.g. 2024
        // ends on 2025-03-31.
        cal.set(year.intValue() + 1, Calendar.MARCH, 31);
        //時間セット
        resetTime(cal);
        return new Timestamp(cal.getTime().getTime());
    }

	/**
	 * 指定日の年度の開始日を抽出します
	 * 時間は 00:00:00 000 にセットされます。
	 * @param date 対象日
	 * @return Timestamp - 抽出された開始日
	 */
    public static Timestamp firstOfYearCycle(Timestamp date)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so January to March fall before APRIL and belong to the
		// previous fiscal year: 2024-02-10 gives 2023-04-01.
		if (month < Calendar.APRIL) {
			year--;
		}
        // A fresh cleared Calendar is used so no field of the input date carries into the result.
        cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, Calendar.APRIL, 1);
        //時間セット
        resetTime(cal);
        return new Timestamp(cal.getTime().getTime());
    }

	/**
	 * 指定日の年度の終了日を抽出します
	 * 時間は 00:00:00 000 にセットされます。
	 * @param date 対象日
	 * @return Timestamp - 抽出された終了日
	 */
    public static Timestamp lastOfYearCycle(Timestamp date)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
		if (month < Calendar.APRIL) {
			year--;
		}
        cal = Calendar.getInstance();
        cal.clear();
        cal.set(year + 1, Calendar.MARCH, 31);
        //時間セット
        resetTime(cal);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 年度取得
     * @param date 対象日
     * @return Integer - 年度
     */
    public static Integer yearCycle(Timestamp date)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

		// Returns the fiscal year number, e.g. 2024-03-31 gives 2023 and 2024-04-01 gives 2024.
		if (month < Calendar.APRIL)
		{
			year--;
		}

		return new Integer(year);
    }

    /**
     * 当月初日取得
     * @param date 対象日
     * @return Timestamp - 初日
     */
    public static Timestamp firstOfMonth(Timestamp date)
    {
        // The result is midnight on day 1, because cal has already cleared the time.
        Calendar cal = cal(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 当月末取得
     * @param date 対象日
     * @return Timestamp - 月末日
     */
    public static Timestamp lastOfMonth(Timestamp date)
    {
        Calendar cal = cal(date);
        // Day 1, plus one month, minus one day avoids month-end clamping: 2023-02-10 becomes
        // 02-01, then 03-01, then 02-28.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 翌月初日取得
     * @param date 対象日
     * @return Timestamp - 翌月初日
     */
    public static Timestamp firstOfNextMonth(Timestamp date)
    {
        Calendar cal = cal(date);
        // Setting day 1 before the month step keeps it from clamping: 2024-01-31 becomes 01-01 and
        // then 02-01.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 先月初日取得
     * @param date 対象日
     * @return Timestamp - 先月初日
     */
    public static Timestamp firstOfPrevMonth(Timestamp date)
    {
        Calendar cal = cal(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        return new Timestamp(cal.getTime().getTime());
    }

    /**
     * 月初日判定
     * @param date 対象日
     * @return boolean - 月初日
     */
    public static boolean isFirstOfMonth(Timestamp date)
    {
        // firstOfMonth returns midnight, so this is true only when date is day 1 and also has no
        // time part; Timestamp.equals compares nanoseconds too.
        return date.equals(DateUtil.firstOfMonth(date));
    }

    /**
     * 月末日判定
     * @param date 対象日
     * @return boolean - 月末日
     */
    public static boolean isLastOfMonth(Timestamp date)
    {
        // Same rule as isFirstOfMonth: a last-of-month date carrying a time of day compares
        // unequal.
        return date.equals(DateUtil.lastOfMonth(date));
    }

	/**
	 * 文字列を TimeStamp へ変換します
	 * yyyyMM の形式で時刻部は00:00:00 000 という形で変化しません
	 * @param str yyyyMM 文字列
	 * @return TimeStamp
	 */
	public static Timestamp parseYYYYMM(String str)
	{
		// Only the length is checked here; "202403" becomes "20240301" and is parsed as the first
		// of that month.
		if ((str == null) || (6 != str.length())) {
			return null;
		}

		return parseYYYYMMDD(str + "01");
	}

	/**
	 * 文字列を TimeStamp へ変換します
	 * yyyyMMdd の形式で時刻部は00:00:00 000 という形で変化しません
	 * @param str yyyyMMdd 文字列
	 * @return TimeStamp
	 */
	public static Timestamp parseYYYYMMDD(String str)
	{
		try{
			// Null or any length other than 8 gives null, and non-numeric text gives null through
			// the NumberFormatException handler.
			if ((str == null) || (8 != str.length())) {
				return null;
			}
			int year = Integer.parseInt(str.substring(0, 4));
			int mon = Integer.parseInt(str.substring(4, 6));
			int day = Integer.parseInt(str.substring(6, 8));

			Calendar cal = Calendar.getInstance();
			// Strict mode makes an impossible date such as 20240230 throw IllegalArgumentException
			// when getTime computes the fields; that exception is not caught here and reaches the
			// caller.
			cal.setLenient(false);
			// Calendar months are zero-based, so the text month is reduced by one.
			cal.set(year, mon - 1, day);
			//時間をクリア
			return new Timestamp(resetTime(cal).getTime().getTime());
		}
		catch (NumberFormatException e){
			return null;
		}
	}

	/**
	 * YYYYMMDD 形式で文字列に変換します
	 * @param date 対象年月日
	 * @return 文字列
	 */
    public static String toYYYYMMDD(Date date)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int dt = cal.get(Calendar.DATE);

        // Packing by arithmetic avoids padding code: 2024-03-05 becomes 2024*10000 + 3*100 + 5 =
        // 20240305.
        return String.valueOf(year * 10000 + month * 100 + dt);
    }

	/**
	 * YYYYMM 形式で文字列に変換します
	 * @param date 対象年月日
	 * @return 文字列
	 */
    public static String toYYYYMM(Timestamp date)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        return String.valueOf(year * 100 + month);
    }

	/**
	 * YYYY 形式で文字列に変換します
	 * @param date 対象年月日
	 * @return 文字列
	 */
    public static String toYYYY(Timestamp date)
    {
        Calendar cal = cal(date);
		return String.valueOf(cal.get(Calendar.YEAR));
    }

	/**
	 * MM 形式で文字列に変換します
	 * 月は 1 始まりで取得されます。
	 * @param date 対象日
	 * @return 文字列
	 */
    public static String toMM(Timestamp date)
    {
        Calendar cal = cal(date);
		// Not zero-padded: March gives "3".
		return String.valueOf(cal.get(Calendar.MONTH) + 1);
    }

	/**
	 * DD 形式で文字列に変換します
	 * @param date 対象日
	 * @return 文字列
	 */
    public static String toDD(Timestamp date)
    {
        Calendar cal = cal(date);
		// Also unpadded: the 5th gives "5".
		return String.valueOf(cal.get(Calendar.DATE));
    }

    /**
     * YYYY/MM/DD 形式で文字列に変換します
     * 月は 1 始まりで取得されます。
     * @param date 対象日
     * @return 文字列
     */
    public static String toYYYYMMDDf(Timestamp date)
    {
		return toYYYYMMDDf(date, "/");
	}
	
    public static String toYYYYMMDDf(Timestamp date, String delim)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int dt = cal.get(Calendar.DATE);
        // Month and day get a leading zero below 10, so 2024-03-05 with "/" becomes "2024/03/05".
        String month_ = (month < 10) ? "0" + month : String.valueOf(month);
        String dt_ = (dt < 10) ? "0" + dt : String.valueOf(dt);
        return year + delim + month_ + delim + dt_;
    }

	/**
	 * YYYY/MM 形式で文字列に変換します
	 * 月は 1 始まりで取得されます。
	 * @param date 対象日
	 * @return 文字列
	 */
    public static String toYYYYMMf(Timestamp date)
    {
		return toYYYYMMf(date, "/");
	}
	
    public static String toYYYYMMf(Timestamp date, String delim)
    {
        Calendar cal = cal(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        String month_ = String.valueOf(month);

        if (month < 10) {
            month_ = "0" + month_;
		}

        return year + delim + month_;
    }

	/**
	 * YYYY/MM/DD または YYYY/MM または MM/DD に形式に整形します
	 * @param src 対象文字列
	 * @return 整形された文字列
	 */
	public static String format(String src) {
		//format済(/が含まれる)なら何もしない
		if (src == null || src.indexOf('/') != -1) {
			return src;
		}

		// The length picks the layout: "0315" becomes "03/15", "202403" becomes "2024/03" and
		// "20240315" becomes "2024/03/15"; any other length is returned as is, and no digit check
		// is made.
		if (src.length() == 4) {
			return src.substring(0,2) + "/" + src.substring(2,4);
		} else if (src.length() == 6) {
			return src.substring(0,4) + "/" + src.substring(4,6);
		} else if (src.length() == 8) {
			return src.substring(0,4) + "/" + src.substring(4,6) + "/" + src.substring(6,8);
		} 
		return src;
	}

	/**
	 * / を除去します
	 * @param src 対象文字列
	 * @return / が除去された文字列
	 */
	public static String strip(String src) {
		// / が含まれる場合のみ除去する
		if (src.indexOf('/') != -1) {
			// Copies every character except '/', so "2024/03/05" becomes "20240305"; a null src
			// fails at indexOf above, unlike format, which returns null.
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < src.length(); i++) {
				if (src.charAt(i) != '/') {
					buf.append(src.charAt(i));
				}
			}
			return buf.toString();
		} else {
			return src;
		}
	}

	/**
	 * 和歴に変換する
	 * @param src yyyy形式
	 * @return 和歴に変換された文字列
	 */
	public static String wareki(String src) {
		// 1989年起点のみ対応
		int yyyy = Integer.parseInt(src);
		// Counts from 1989 as year 1, so "1989" gives "1" and "2019" gives "31"; non-numeric input
		// throws NumberFormatException.
		int wareki = yyyy - 1989;
		return String.valueOf(wareki + 1);
	}

	/**
	 * 日付から時間をリセットした Calendar を返します
	 * @param date 対象日
	 * @return 成形された Calendar
	 */
    private static Calendar cal(Date date)
    {
        // Unlike the private cal in DateTime, this one zeroes the time, which is why the
        // arithmetic methods here all return midnight values.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return resetTime(cal);
    }

	/**
	 * 時間をリセットして Calendar を返します
	 * @param cal 対象 Calendar オブジェクト
	 * @return 時間がリセットされたオブジェクト
	 */
	private static Calendar resetTime(Calendar cal)
	{
		//時間クリア
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// Works on the given Calendar in place and returns it so calls can be chained.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
