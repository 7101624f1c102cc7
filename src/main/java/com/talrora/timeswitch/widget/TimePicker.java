/*
 * A two-wheel hour and minute picker built entirely in code. init fills an hour list built with 8
 * through 18 and a minute list built with 0 and 30, sizes both wheels from the screen width, and
 * attaches them with change listeners. When a wheel moves, its listener writes the new index into
 * calendar and calls change(). change() reports the values read from the lists at each wheel's
 * current position to the registered OnChangeListener.
 */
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

public class TimePicker extends LinearLayout
{
	private WheelView hours;
	private WheelView mins;
	private ArrayList<DateObject> hourList;
	private ArrayList<DateObject> minuteList;
	private Calendar calendar = Calendar.getInstance();
	private DateObject dateObject;
	private DateObject dateObject2;
	
	private final int MARGIN_RIGHT = 15;
	private OnChangeListener onChangeListener;
	
	public TimePicker(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	public TimePicker(Context context) 
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		hourList = new ArrayList<DateObject>();
		minuteList =new ArrayList<DateObject>();
		// Eleven passes, i from 0 to 10, build hour entries from 8 to 18.
		for (int i = 0; i < 11; i++) {
			int h = 8;
			dateObject = new DateObject(h+i, -1, true);
			hourList.add(dateObject);
		}
		
			dateObject2 = new DateObject(-1, 0, false);
			minuteList.add(dateObject2);
			// This runs once, so minuteList ends up with two entries built with 0 and 30.
			for (int j = 0; j < 1; j++) {
				dateObject = new DateObject(-1, 30, false);
				minuteList.add(dateObject);
			}	
			int calendar_timewidth = (int) context.getResources().getDimension(R.dimen.calendar_timewidth);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int widthNew = (int) (width*0.4);
			widthNew = widthNew/2;
			// For example, a 1080-pixel screen gives 432, then 216. If 216 exceeds the dimension
			// resource, the wheel width is 215; otherwise the resource value is used. Either way
			// the width is never below the resource.
			calendar_timewidth = widthNew>calendar_timewidth?widthNew-1:calendar_timewidth;
			hours = new WheelView(context);
			LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(calendar_timewidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			hours.setLayoutParams(lparams_hours);
			hours.setAdapter(new StringWheelAdapter(hourList, 19));
			// With three rows visible and cycling off, scrolling stops at the first and last
			// entries.
			hours.setVisibleItems(3);
			hours.setCyclic(false);
			// Field initializers run before the constructor body, so both listener fields are
			// already set when init attaches them here.
			hours.addChangingListener(onHoursChangedListener);
			addView(hours);
			
			mins = new WheelView(context);
			mins.setLayoutParams(new LinearLayout.LayoutParams(calendar_timewidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			mins.setAdapter(new StringWheelAdapter(minuteList, 2));
			mins.setVisibleItems(3);
			mins.setCyclic(false);
			mins.addChangingListener(onMinsChangedListener);
			addView(mins);
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener) 
	{
		this.onChangeListener = onChangeListener;
	}
	
	
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() 
    {
        @Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) 
        {
        	// This stores the wheel index newValue, not the listed hour; index 0 sets HOUR_OF_DAY
        	// to 0 even though that entry was built with 8.
        	calendar.set(Calendar.HOUR_OF_DAY, newValue);
        	change();
        }
	};
	
	private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() 
	{
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			change();
		}
	};
	
	/**
	 * Nothing is reported until setOnChangeListener is called, and the wheels' starting position
	 * is never reported, only later moves.
	 */
	private void change()
	{
		if (onChangeListener != null) {
			onChangeListener.onChange(getHourOfDay(), getMinute());
		}
	}
	
	public int getHourOfDay() 
	{
		// Index and list stay in step because this wheel's adapter was built from hourList itself.
		return hourList.get(hours.getCurrentItem()).getHour();
	}
	
	public int getMinute() 
	{
		// The value is read from minuteList, not from calendar, which holds only the raw index.
		return minuteList.get(mins.getCurrentItem()).getMinute();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public interface OnChangeListener 
	{
		/**
		 * The arguments are the list values at the wheels' positions, not the indexes stored in
		 * calendar.
		 */
		public void onChange(int hour, int minute);
	}
}
