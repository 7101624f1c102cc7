package com.talrora.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.homeservice.R;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.DateObject;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StringWheelAdapter;
import kankan.wheel.widget.WheelView;

/**
 * TimePicker's twin for the day: one wheel offering today and the days after it (DAY_COUNT
 * days in all), each shown as month, day and weekday. It starts on today.
 */
public class DatePicker extends LinearLayout
{
	private static final int DAY_COUNT = 30;
	private static final String[] WEEK_CN = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private WheelView days;
	private ArrayList<DateObject> dayList;
	private OnChangeListener onChangeListener;

	public DatePicker(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	public DatePicker(Context context) 
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		dayList = new ArrayList<DateObject>();
		Calendar calendar = Calendar.getInstance();
		int maxLength = 0;
		for (int i = 0; i < DAY_COUNT; i++) {
			// Months are handed on 1-based, as callers build dates from them.
			DateObject dateObject = new DateObject(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.DAY_OF_WEEK));
			dayList.add(dateObject);
			maxLength = Math.max(maxLength, dateObject.toString().length());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		// Same sizing rule as TimePicker: the dimension, or a share of the screen when wider.
		int calendar_datewidth = (int) context.getResources().getDimension(R.dimen.calendar_datewidth);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int widthNew = (int) (width * 0.6);
		calendar_datewidth = widthNew > calendar_datewidth ? widthNew - 1 : calendar_datewidth;

		days = new WheelView(context);
		days.setLayoutParams(new LinearLayout.LayoutParams(calendar_datewidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		days.setAdapter(new StringWheelAdapter(dayList, maxLength));
		days.setVisibleItems(3);
		days.setCyclic(false);
		days.setCurrentItem(0);
		days.addChangingListener(onDaysChangedListener);
		addView(days);
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener) 
	{
		this.onChangeListener = onChangeListener;
	}
	
	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() 
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) 
		{
			change();
		}
	};
	
	private void change()
	{
		if (onChangeListener != null) {
			onChangeListener.onChange(getYear(), getMonth(), getDay(), getWeek());
		}
	}

	private DateObject current()
	{
		int index = days.getCurrentItem();
		if (index < 0) {
			index = 0;
		} else if (index >= dayList.size()) {
			index = dayList.size() - 1;
		}
		return dayList.get(index);
	}
	
	public int getYear() 
	{
		return current().getYear();
	}

	/** 1-based: 1 is January. */
	public int getMonth() 
	{
		return current().getMonth();
	}

	public int getDay() 
	{
		return current().getDay();
	}

	/** Calendar.DAY_OF_WEEK of the chosen day: 1 is Sunday, 7 is Saturday. */
	public int getWeek() 
	{
		return current().getWeek();
	}

	/**
	 * The Chinese weekday for a Calendar.DAY_OF_WEEK value: 1 gives "周日", 2 "周一" … 7 "周六";
	 * any other value gives "".
	 */
	public static String getDayOfWeekCN(int day_of_week)
	{
		if (day_of_week < Calendar.SUNDAY || day_of_week > Calendar.SATURDAY) {
			return "";
		}
		return WEEK_CN[day_of_week - 1];
	}
	
	public interface OnChangeListener 
	{
		public void onChange(int year, int month, int day, int day_of_week);
	}
}
