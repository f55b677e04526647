/*
 * Builds a row of suggestion action icons. setTypeAndData stores a type and a data string.
 * setItems then inflates one of three layouts into this vertical LinearLayout, finds its image
 * views and gives each a click listener. Most listeners pass the data string to
 * Utils.executeRelatedTask with a per-button action code and the type. ONLY_WIFI_DEVICE is fixed
 * at construction and changes the layout and button set for type 0. onConfigurationChanged
 * rebuilds from the stored mInputType and mData, so the row is recreated from the same inputs.
 */
package com.samsung.android.app.galaxyfinder.ui.suggestion;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.AlarmClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.app.galaxyfinder.util.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SuggestionLayoutView extends LinearLayout {
	private ImageView img1 = null;
	private ImageView img2 = null;
	private ImageView img3 = null;
	private RelativeLayout mRootview;
	/**
	 * Set once in init from Utils.isWifiDevice. For type 0 it picks both the layout and whether
	 * one button or three are wired.
	 */
	public boolean ONLY_WIFI_DEVICE = false;
	
	/**
	 * Stays -1 until setTypeAndData is called. -1 matches no case in setItems, so only the
	 * fallback layout is inflated, with no listeners.
	 */
	public int mInputType = -1;
	public String mData = null;
	
	public SuggestionLayoutView(Context context) {
		super(context);
		init();
	}

	public SuggestionLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuggestionLayoutView(Context context, AttributeSet attrs,int defStlye) {
		super(context, attrs,defStlye);
		init();
	}

	private void init() {
		
		setOrientation(VERTICAL);
		if (Utils.isWifiDevice(mContext)) {
			ONLY_WIFI_DEVICE = true;
		}
	}

	/**
	 * Both callers pass mInputType as type, so the layout (chosen from mInputType) and the button
	 * set (chosen from type) always agree. The listeners capture data, so clicks use the data of
	 * the latest call.
	 */
	private void setItems(int type, final String data) {
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The old root is removed before a new one is inflated, so the view does not stack rows.
		if(mRootview != null &&  mRootview.getChildCount() > 0) {
			removeView(mRootview);
			mRootview = null;
		}
		
		// Type 0 chooses between two layouts by ONLY_WIFI_DEVICE. Type 3 always takes the Wi-Fi
		// layout. Every other value, including -1, takes the third layout.
		if (mInputType == 0) {
			if(!ONLY_WIFI_DEVICE){
				// Inflating with a null parent returns the unattached root, which addView below
				// attaches with match-parent params.
				mRootview = (RelativeLayout) inflater.inflate(2130903120, null);
			} else {
				mRootview = (RelativeLayout) inflater.inflate(2130903119, null);
			}			
		} else if (mInputType == 3) {
			mRootview = (RelativeLayout) inflater.inflate(2130903119, null);
		} else {
			mRootview = (RelativeLayout) inflater.inflate(2130903121, null);
		}
			
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mRootview, params);
		
		// The lookups run on this whole hierarchy after addView, so the ids resolve inside the
		// newly added root.
		img1 = (ImageView) findViewById(2131689659);
		// img2 is looked up unless the device is Wi-Fi-only and mInputType is 3. For example, a
		// Wi-Fi-only device with type 0 still looks it up.
		if(!ONLY_WIFI_DEVICE || (mInputType != 3)){
			img2 = (ImageView) findViewById(2131689661);
		}
		
		final String data2 = data;
		switch(type) {
		// On a Wi-Fi-only device, type 0 wires one button with action code 1. Otherwise three
		// buttons use codes 0, 2 and 1, so the third button matches the single Wi-Fi button.
		case 0:
			if(ONLY_WIFI_DEVICE) {
				img1.setImageResource(2130837612);
				img1.setContentDescription(getResources().getString(2131361837));
				img1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Null or empty data makes the click do nothing.
						if(data2 != null && !data2.isEmpty()) {
							Utils.executeRelatedTask(mContext, 1, 0, data2);
						}
					}
				});
			} else {
				img3 = (ImageView) findViewById(2131689663);
				img1.setImageResource(2130837614);
				img1.setContentDescription(getResources().getString(2131361834));
				img1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(data2 != null && !data2.isEmpty()) {
							Utils.executeRelatedTask(mContext, 0, 0, data2);
						}
					}
				});
				
				img2.setImageResource(2130837617);
				img2.setContentDescription(getResources().getString(2131361835));
				int padding = getResources().getDimensionPixelSize(2131427375);
				// The padding goes on the left, right and bottom only, leaving the top at 0.
				img2.setPadding(padding, 0, padding, padding);
				img2.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						if(data2 != null && !data2.isEmpty()) {
							Utils.executeRelatedTask(mContext, 2, 0, data2);
						}
					}
				});
				
				img3.setImageResource(2130837612);
				img3.setContentDescription(getResources().getString(2131361837));
				img3.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						if(data2 != null && !data2.isEmpty()) {
							Utils.executeRelatedTask(mContext, 1, 0, data2);
						}
					}
				});
			}			
			break;
		// Type 1 pairs action codes 3 and 1, each passed with type 1.
		case 1:
			img1.setImageResource(2130837615);
			img1.setContentDescription(getResources().getString(2131361836));
			img1.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Utils.executeRelatedTask(mContext, 3, 1, data2);
				}
			});
			
			img2.setImageResource(2130837612);
			img2.setContentDescription(getResources().getString(2131361837));
			img2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data2 != null && !data2.isEmpty()) {
						Utils.executeRelatedTask(mContext, 1, 1, data2);
					}	
				}
			});
			break;
		// Type 2 pairs action codes 4 and 5.
		case 2:
			img1.setImageResource(2130837619);
			img1.setContentDescription(getResources().getString(2131361838));
			img1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data2 != null && !data2.isEmpty()) {
						Utils.executeRelatedTask(mContext, 4, 2, data2);
					}
				}
			});
			img2.setImageResource(2130837613);
			img2.setContentDescription(getResources().getString(2131361839));			
			img2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data2 != null && !data2.isEmpty()) {
						Utils.executeRelatedTask(mContext, 5, 2, data2);
					}
				}
			});			
			break;
		// Type 3 wires a single button with action code 7.
		case 3:
			img1.setImageResource(2130837616);
			img1.setContentDescription(getResources().getString(2131361841));
			img1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data2 != null && !data2.isEmpty()) {
						Utils.executeRelatedTask(mContext, 7, 3, data2);
					}
				}
			});
			break;
		// For type 5, img1 builds an alarm broadcast itself instead of going through Utils. img2
		// uses action code 7 like type 3, but passes type 5.
		case 5:
			img1.setImageResource(2130837618);
			img1.setContentDescription(getResources().getString(2131361840));			
			img1.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(data2 != null && !data2.isEmpty()){
						
						// data holds the event time in milliseconds
						Calendar cal = new GregorianCalendar();
						// data must be a decimal number. Any other text makes Long.parseLong throw
						// NumberFormatException out of onClick.
						cal.setTimeInMillis(Long.parseLong(data2));
						
						// A default GregorianCalendar uses the device time zone. A timestamp that
						// falls at 14:30 local time gives hour 14 and minute 30.
						int hour = cal.get(Calendar.HOUR_OF_DAY);
						int min = cal.get(Calendar.MINUTE);
						
						Intent intent = new Intent();
						intent.setAction("com.sec.android.clockpackage.SET_ALARM");
						intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
						intent.putExtra(AlarmClock.EXTRA_MINUTES, min);
						// The action goes out as a broadcast, not an activity start, so a receiver
						// registered for that action must handle it.
						mContext.sendBroadcast(intent);
					}
				}
			});
			img2.setImageResource(2130837616);
			img2.setContentDescription(getResources().getString(2131361841));			
			img2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data2 != null && !data2.isEmpty()) {
						Utils.executeRelatedTask(mContext, 7, 5, data2);
					}
				}
			});
			break;
		// Other types, such as 4, leave the inflated icons with no images or listeners set here.
		default:
			break;
		}
		
	}

	/**
	 * Stores both values first so a later onConfigurationChanged can rebuild the same row, then
	 * builds it at once.
	 */
	public void setTypeAndData(int type, String data) {
		mInputType = type;
		mData = data;
		setItems(mInputType, mData);
	}

	@Override
    protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The root is removed here before setItems, so the new row is inflated against the new
		// configuration's resources.
		if(mRootview != null &&  mRootview.getChildCount() > 0) {
			removeView(mRootview);
			mRootview = null;
		}
		
		setItems(mInputType, mData);
	}

}
