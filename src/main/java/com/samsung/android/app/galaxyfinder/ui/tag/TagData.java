/*
 * Holds one tag: its display text, a raw value string, a bit set of tag types, a use count, a
 * search filter and its selected, enabled and time-tag flags. The constructors parse the type
 * string and an optional count string. AccumulateTagType can OR in more types later, so one tag
 * can carry several. tagComparator orders tags by type flags, then count, then text.
 */
package com.samsung.android.app.galaxyfinder.ui.tag;

import java.util.Comparator;

public class TagData{
  	/**
  	 * Bit set filled by AccumulateTagType: type 2 sets 1, 1 sets 2, 0 sets 4, 3 sets 8, 4 sets
  	 * 0x10 and 5 sets 0x20.
  	 */
  	private int mTagTypeFlags = 0;
	private int mTagCount = 0;
	private String mTextTagData = null;
	private String mRawTagData = null;
	private String mSearchFilter = null;
	private boolean misSelected = false;
	private boolean misEnabled = true;	
	private boolean mSupportTimeTag = false;
	
	public TagData(String innerTag, String type, String rawString) { 
		mTextTagData = innerTag;
		mRawTagData = rawString; 
		// A tag with no raw data starts disabled.
		if(mRawTagData == null){
			misEnabled = false;
		}
		AccumulateTagType(type);
		mTagCount = 1;	
	}
	
	/**
	 * The base constructor already set the count to 1, hence count-1: "5" gives a total of 5. A
	 * non-numeric count is logged and the count stays 1.
	 */
	public TagData(String innerTag, String type, String rawString, String countString) { 
		this(innerTag, type, rawString);

		try {
			int count = Integer.parseInt(countString);
			addTagCount(count-1);
		} catch( NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public void setTimeTagSupport(boolean supportTimeTag) { mSupportTimeTag = supportTimeTag;}
	public boolean supportTimeTag() { return mSupportTimeTag;}
	
	public void setSearchFilter(String filter) { mSearchFilter = filter;}
	public String getSearchFilter() { return mSearchFilter;}
	
	/**
	 * Only types 0 to 5 set a bit. Null and other numbers change nothing, non-numeric text is only
	 * logged, and repeating a type leaves the flags unchanged because of the OR.
	 */
	public void AccumulateTagType(String type) { 
		if(type != null){
			try {
				int tagType = Integer.parseInt(type);			
				switch(tagType) { 
				case 0:
					mTagTypeFlags |= 4;
					break;
					
				case 1:
					mTagTypeFlags |= 2;
					break;
				case 2:
					mTagTypeFlags |= 1;
					break;
				case 3:
					mTagTypeFlags |= 8;
					break;
				case 4:
					mTagTypeFlags |= 0x10;
					break;
				case 5:
					mTagTypeFlags |= 0x20;
					break;
				}
			} catch( NumberFormatException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	public int getTagTypeFlags() { return mTagTypeFlags;}
	public int getTagCount() { return mTagCount;}
	
	public String getTextTagData() { return mTextTagData; }
	public String getRawTagData() { return mRawTagData; }
	
	public boolean isSelected() { return misSelected; }
	public void  setSelected(boolean on) { misSelected = on; }
	
	public boolean isEnabled() { return misEnabled; }
	public void setEnabled(boolean on) { misEnabled = on;}
	
	/**
	 * accum is added as given, so a negative value lowers the count.
	 */
	public void addTagCount(int accum) { mTagCount += accum; }
	
	/**
	 * Larger flags sort first, so 0x20 comes before 4. On equal flags the larger count comes
	 * first, and on equal counts the text sorts ascending. The text must be non-null when flags
	 * and counts tie, or compareTo throws NullPointerException.
	 */
	public static Comparator <TagData> tagComparator = new Comparator<TagData>() {
	        @Override
	        public int compare(TagData lhs, TagData rhs) {    
		        int compareValue = 0;
		  
		        if( lhs.getTagTypeFlags() == rhs.getTagTypeFlags() ) { 
		        
		            if ( lhs.getTagCount() == rhs.getTagCount() ) {
			            compareValue = lhs.getTextTagData().compareTo(rhs.getTextTagData());	          
		            } else {
			            compareValue = rhs.getTagCount() - lhs.getTagCount();
		            }
		        } else { 
			        compareValue = rhs.getTagTypeFlags() - lhs.getTagTypeFlags();
		        }
		        
		        return compareValue;
	    	}
    	};
}
