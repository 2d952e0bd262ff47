/*
 * Date arithmetic for patient records: age from a birth date and back again, gestational age in
 * weeks and days from a last menstrual period, due date, and plausibility checks. A fixed calendar
 * day built by DateBirthNotSet marks a date as unset, and the checks compare only year, month and
 * day against it. Age and Ga return shared static objects that each call overwrites, so a caller
 * must copy the fields before calling again.
 */
package com.selletix.android.pu.Utils.Helper;

import java.util.Calendar;
import java.util.Date;

public final class BirthUtil {
	
	public static class AgeYearMonth{
		public int year;
		public int month;
	}
	
	public static class GaWeekDay{
		public int week;
		public int day;
	}
	
	public final static int BirthNotSet_Year = 1870;
	private final static int BirthNotSet_Month = Calendar.FEBRUARY;
	private final static int BirthNotSet_Day = 1;
	/**
	 * Built lazily on first use. Hour, minute and second are zeroed, but milliseconds keep
	 * whatever the current time had; the day-only comparisons ignore them.
	 */
	private static Date mDateBirthNotSet;
	
	public static Date DateBirthNotSet(){
		if(BirthUtil.mDateBirthNotSet == null){
			Calendar c = Calendar.getInstance();
			c.set(java.util.Calendar.YEAR, BirthUtil.BirthNotSet_Year);
			c.set(java.util.Calendar.MONTH, BirthUtil.BirthNotSet_Month);
			c.set(java.util.Calendar.DAY_OF_MONTH, BirthUtil.BirthNotSet_Day);
			// 1870年2月1日默认视为无出生年月日
			// Time=00:00:00
			c.set(java.util.Calendar.HOUR_OF_DAY, 0);
			c.set(java.util.Calendar.MINUTE, 0);
			c.set(java.util.Calendar.SECOND, 0);
			BirthUtil.mDateBirthNotSet = c.getTime();
		}
		
		return BirthUtil.mDateBirthNotSet;
	}
	
	/**
	 * birth must be non-null, because Calendar.setTime reads its time value.
	 */
	public static boolean isBirthNotSet(Date birth){
		Calendar c = Calendar.getInstance();
		c.setTime(birth);
		 int year = c.get(Calendar.YEAR);
		 int month = c.get(Calendar.MONTH);
		 int day = c.get(Calendar.DAY_OF_MONTH);
		 
		 return (year == BirthNotSet_Year 
				 && month == BirthNotSet_Month
				 && day == BirthNotSet_Day);
	}
	
	public static final int Age_NotSet = -1;
	private static AgeYearMonth mAgeYearMonth = new AgeYearMonth();
	/**
	 * 返回年龄, 
	 * @param birth 出生日期
	 * @return (-1, -1):年龄未设定/出生年月日未设定, (x, y):年龄 x岁y月
	 */
	public static AgeYearMonth Age(Date birth){
		mAgeYearMonth.year = Age_NotSet;
		mAgeYearMonth.month = Age_NotSet;
		
		// 当前日期
		Date curDt = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(curDt);
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		// 出生日期       
		c.setTime(birth);
		int birthYear = c.get(Calendar.YEAR);
		int birthMonth = c.get(Calendar.MONTH);
		int birthDay = c.get(Calendar.DAY_OF_MONTH);
		if(birthYear == BirthNotSet_Year 
				 && birthMonth == BirthNotSet_Month
				 && birthDay == BirthNotSet_Day){
			// 出生年月日未设定, 年龄当然为-1
			return mAgeYearMonth;
		}
		
		int year = curYear - birthYear;
		int month = curMonth - birthMonth;
		int day = curDay - birthDay;
		// A birth later in the current year, or in the future, clamps the years to 0 rather than
		// going negative.
		if(year <= 0){
			// 年龄是0岁, 即当年出生的, 为0减的话, 当前月可能就小于出生月了, 即出生月大于当前月了
			year = 0;
		}
		else{
			if(month < 0){
				year--;
			}
			else if(month == 0 && day < 0){
				year--;
			}
		}
		mAgeYearMonth.year = year;
		
		// 月
		month = curMonth;	// 因为curMonth, birthMonth从0开始计数
		month += 12;
		month -= birthMonth;
		if(day < 0){
			// 下月满, 不足一月, 不算
			month--;
		}
		month %= 12;
		mAgeYearMonth.month = month;
		
		return mAgeYearMonth;
	}
	
	/**
	 * 返回出生日期,
	*/
	public static Date Birth(int age){
		Date curDt = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(curDt);
		
		int yr = c.get(Calendar.YEAR) - age;
		c.set(Calendar.YEAR, yr);
		
		return c.getTime();
	}

	public static Date Birth(AgeYearMonth age, Date defaultDt){
		int day = -1;
		Calendar c = Calendar.getInstance();
		// The day of month comes from defaultDt when it is a real date; otherwise today's day
		// stays.
		if(defaultDt != null && !isBirthNotSet(defaultDt)){
			c.setTime(defaultDt);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		
		Date curDt = new Date();
		c.setTime(curDt);
		
		int yr = c.get(Calendar.YEAR);
		int mth = c.get(Calendar.MONTH);
		yr -= age.year;
		// Months borrow from the year when needed. E.g. current month index 1 with age.month 3
		// gives one year less and month 12+1-3 = 10.
		if(age.month > 0){
			if(mth >= age.month){
				mth -= age.month;
			}
			else{
				yr -= 1;
				mth = 12 + mth - age.month;
			}
		}

		c.set(Calendar.YEAR, yr);
		c.set(Calendar.MONTH, mth);
		// 月可能溢出, 怎么处理 ???
		if(day != -1){
			c.set(Calendar.DAY_OF_MONTH, day);
		}
		
		return c.getTime();
	}
	
	public static Date Edd(Date lmp){
		Calendar c = Calendar.getInstance();
		c.setTime(lmp);
		// 280 days is 40 weeks; Lmp(Date) subtracts the same span.
		c.add(Calendar.DAY_OF_YEAR, 280);
		
		return c.getTime();
	}
	
	private static GaWeekDay mGaWeekDay = new GaWeekDay();
	/**
	 * 返回孕周, 
	 * @param lmp 末次月经日期
	 * @param defaultDt 检查时间
	 * @return 孕周天
	 */
	public static GaWeekDay Ga(Date lmp, Date defaultDt){
		mGaWeekDay.week = -1;
		mGaWeekDay.day = -1;
		if(defaultDt == null
		|| lmp == null
		|| isBirthNotSet(lmp)){
			return mGaWeekDay;
		}

		Calendar c = Calendar.getInstance();
		Calendar cLmp = Calendar.getInstance();
		c.setTime(defaultDt);
		// 清除时分秒
		clearHMS(c);
		cLmp.setTime(lmp);
		clearHMS(cLmp);

		// 由于要精确到天数, 所以时分秒忽略掉
		long timeSpan = (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET))
				- (cLmp.getTimeInMillis() + cLmp.get(Calendar.ZONE_OFFSET) + cLmp.get(Calendar.DST_OFFSET));
		long daySpan = timeSpan / (24 * 60 * 60 * 1000);
		mGaWeekDay.week = (int) (daySpan / 7);
		mGaWeekDay.day = (int) (daySpan % 7);
		
		return mGaWeekDay;
	}
	
	private static void clearHMS(Calendar c)
	{
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * 返回孕周, 当前时间由系统时间
	 */
	public static GaWeekDay Ga(Date lmp){
		mGaWeekDay.week = -1;
		mGaWeekDay.day = -1;
		if(lmp == null
		|| isBirthNotSet(lmp)){
			return mGaWeekDay;
		}

		Calendar c = Calendar.getInstance();
		Calendar cLmp = Calendar.getInstance();
		c.setTime(new Date());
		// 清除时分秒
		clearHMS(c);
		cLmp.setTime(lmp);
		clearHMS(cLmp);

		// 由于要精确到天数, 所以时分秒忽略掉
		long timeSpan = (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET))
				- (cLmp.getTimeInMillis() + cLmp.get(Calendar.ZONE_OFFSET) + cLmp.get(Calendar.DST_OFFSET));
		long daySpan = timeSpan / (24 * 60 * 60 * 1000);
		mGaWeekDay.week = (int) (daySpan / 7);
		mGaWeekDay.day = (int) (daySpan % 7);
		
		return mGaWeekDay;
	}
	
	/**
	 * 末次月经日期
	 */
	public static Date Lmp(GaWeekDay gaWeekDay){
		// 异常时, 返回
		Date errDt = DateBirthNotSet();
		if(gaWeekDay == null 
				|| gaWeekDay.week == -1
				|| gaWeekDay.day == -1){
			return errDt;
		}
		
		int lmpDays = gaWeekDay.week * 7 + gaWeekDay.day;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DAY_OF_YEAR, -lmpDays);
		
		return c.getTime();
	}
	
	/**
	 * 末次月经日期
	 */
	public static Date Lmp(GaWeekDay gaWeekDay, Date defaultDt){
		// 异常时, 返回
		Date errDt = DateBirthNotSet();
		if(gaWeekDay == null 
				|| gaWeekDay.week == -1
				|| gaWeekDay.day == -1){
			return errDt;
		}
		
		int lmpDays = gaWeekDay.week * 7 + gaWeekDay.day;
		Calendar c = Calendar.getInstance();
		c.setTime(defaultDt);
		c.add(Calendar.DAY_OF_YEAR, -lmpDays);
		
		return c.getTime();
	}
	
	/**
	 * 末次月经日期(EDD - 40周)
	 */
	public static Date Lmp(Date edd){
		// 异常时, 返回
		Date errDt = DateBirthNotSet();
		if(edd == null){
			return errDt;
		}
		
		int lmpDays = 40 * 7;
		Calendar c = Calendar.getInstance();
		c.setTime(edd);
		c.add(Calendar.DAY_OF_YEAR, -lmpDays);
		
		return c.getTime();
	}
	
	// 末次月经日期须不晚于检查时间, 且相差不超过315天
	public static boolean CheckLmp(Date lmp, Date defaultDt){
		if(lmp != null
		&& !isBirthNotSet(lmp)){
			Calendar c = Calendar.getInstance();
			Calendar cLmp = Calendar.getInstance();
			c.setTime(defaultDt);
			cLmp.setTime(lmp);
			long diff = c.getTimeInMillis() - cLmp.getTimeInMillis();
			long davSpan = c.getTimeInMillis() - cLmp.getTimeInMillis();
			davSpan /= (24 * 60 * 60 * 1000);
			// 时间在检查时间之后, 异常
			// 和检查时间相差超过315天, 异常
			if(diff < 0 || davSpan > 315){
				return false;
			}else
				return  true;
		}
		
		return true;
	}
	
	/**
	 * Same rule as the two-argument CheckLmp, checked against the current time instead of an exam
	 * date.
	 */
	public static boolean CheckLmp(Date lmp){
		if(lmp != null
		&& !isBirthNotSet(lmp)){
			Calendar c = Calendar.getInstance();
			Calendar cLmp = Calendar.getInstance();
			c.setTime(new Date());
			cLmp.setTime(lmp);
			//时间差（毫秒）
			long timeSpan = c.getTimeInMillis() - cLmp.getTimeInMillis();
			long daySpan = c.getTimeInMillis() - cLmp.getTimeInMillis();
			//计算相差的天数
			daySpan /= (24 * 60 * 60 * 1000);
			// 时间在当前时间之后, 异常
			// 和当前时间相差超过315天, 异常
			if(timeSpan < 0 || daySpan > 315){
				return false;
			}else
				return  true;
		}
		
		return true;
	}
	
	/**
	 * Fails only when both dates are real and birth is not strictly later than lmp; a missing or
	 * unset date passes.
	 */
	public static boolean CheckLmpByBirth(Date lmp, Date birth){
		if(lmp != null
		&& birth != null
		&& !isBirthNotSet(lmp)
		&& !isBirthNotSet(birth)){
			Calendar c = Calendar.getInstance();
			Calendar cBirth = Calendar.getInstance();
			c.setTime(lmp);
			cBirth.setTime(birth);
			long diff = cBirth.getTimeInMillis() - c.getTimeInMillis();
			// 出生日期不晚于末次月经日期, 异常
			if(diff <= 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds a DICOM age string: three zero-padded digits followed by Y, M or D. Whole years are
	 * used if there are any, then whole months, then days. The unset marker gives an empty string.
	 */
	public static String convertDicomAge(Date birth){
		Date curDt = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(curDt);
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH) ;
		// 出生日期       
		c.setTime(birth);
		int birthYear = c.get(Calendar.YEAR);
		int birthMonth = c.get(Calendar.MONTH);
		int birthDay = c.get(Calendar.DAY_OF_MONTH);
		if(birthYear == BirthNotSet_Year 
				 && birthMonth == BirthNotSet_Month
				 && birthDay == BirthNotSet_Day){
			// 出生年月日未设定, 返回空
			return "";
		}

		int year = curYear - birthYear;
		int month = curMonth - birthMonth;
		int day = curDay - birthDay;
		if(year <= 0){
			// 年龄是0岁, 即当年出生的, 为0减的话, 当前月可能就小于出生月了, 即出生月大于当前月了
			year = 0;
		}
		else{
			if(month < 0){
				year--;
			}
			else if(month == 0 && day < 0){
				year--;
			}
		}
		
		// 月
		month = curMonth;	// 因为curMonth, birthMonth从0开始计数
		month += 12;
		month -= birthMonth;
		// When the day of month has not been reached, one month is taken back and 30 days are
		// added as a fixed month length. E.g. birth on day 25 and today day 10 of the next month
		// gives 0 months and -15+30 = 15 days, so "015D".
		if(day < 0){
			// 下月满, 不足一月, 不算
			 month--;
			 day += 30;
		}
		month %= 12;
		
		if(year > 0){
			return String.format("%03d", year) + "Y";
		}
		else  if(year == 0){
			if(month > 0){
				return String.format("%03d", month) + "M";
				
			}
			return String.format("%03d", day) + "D";
			
		}
		return "";
	}
}
