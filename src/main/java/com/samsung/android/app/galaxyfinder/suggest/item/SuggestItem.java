/*
 * Holds the columns of one suggestion as plain mutable fields, set through setters and read back
 * through getters, with no checks or derived values outside toString. Visibility is tracked by two
 * separate flags, enabled and hidden, which start as true and false. toString builds a debug dump
 * that lists only non-null text, icon, intent, URI, type, blob, group and extra-flag values, one
 * per line.
 */
package com.samsung.android.app.galaxyfinder.suggest.item;

import android.content.Intent;

public class SuggestItem {

    private String sourceId;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String iconSource;
    private String icon1;
    private String icon2;
    private String icon3;
    private String icon4;
    private int flags;
    private String label;
    private String source;

    /**
     * intentUri and intent are stored independently: setting one does not change the other, and
     * toString prints only intent.
     */
    private String intentUri;
    private String intentExtra;
    private Intent intent;
    private String uri;
    private String extraName;
    private String mimeType;
    private String type;
    /**
     * Holds raw bytes; toString reports only that a blob is present, never its contents or length.
     */
    private byte[] blob;
    private String group;
    /**
     * Stored as a string, but toString expects it to hold a decimal integer.
     */
    private String extraFlags;
    private String extraValue;

    private String lastAction = null;
    private boolean enabled = true;
    private boolean hidden = false;
    private String query = null;

    private int sortOrder = 0;

    public SuggestItem() {
        // extraValue is already null by default; this assignment only makes that explicit.
        extraValue = null;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getIconSource() {
        return iconSource;
    }

    public void setIconSource(String iconSource) {
        this.iconSource = iconSource;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getIcon3() {
        return icon3;
    }

    public void setIcon3(String icon3) {
        this.icon3 = icon3;
    }

    public String getIcon4() {
        return icon4;
    }

    public void setIcon4(String icon4) {
        this.icon4 = icon4;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getIntentExtra() {
        return intentExtra;
    }

    public void setIntentExtra(String intentExtra) {
        this.intentExtra = intentExtra;
    }

    /**
     * Returns the same Intent object passed to setIntent, so changes made through either reference
     * are shared.
     */
    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The array is returned as stored, not copied, so a caller that modifies it changes this item.
     */
    public byte[] getBlob() {
        return blob;
    }

    public void setBlob(byte[] blob) {
        this.blob = blob;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getExtraFlags() {
        return extraFlags;
    }

    public void setExtraFlags(String extraFlags) {
        this.extraFlags = extraFlags;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Fields such as sourceId, label, flags and the enabled and hidden flags are left out of the
     * dump.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each section is written only when its getter returns non-null, so an item with nothing
        // set gives an empty string.
        if (getText1() != null) {
            sb.append("TEXT1 : ").append(getText1()).append('\n');
        }
        if (getText2() != null) {
            sb.append("TEXT2 : ").append(getText2()).append('\n');
        }
        if (getText3() != null) {
            sb.append("TEXT3 : ").append(getText3()).append('\n');
        }
        if (getText4() != null) {
            sb.append("TEXT4 : ").append(getText4()).append('\n');
        }
        if (getIcon1() != null) {
            sb.append("ICON1 : ").append(getIcon1()).append('\n');
        }
        if (getIcon2() != null) {
            sb.append("ICON2 : ").append(getIcon2()).append('\n');
        }
        if (getIcon3() != null) {
            sb.append("ICON3 : ").append(getIcon3()).append('\n');
        }
        if (getIcon4() != null) {
            sb.append("ICON4 : ").append(getIcon4()).append('\n');
        }
        if (getIntent() != null) {
            sb.append("INTENT : ").append(getIntent().toString()).append('\n');
        }
        if (getIntentExtra() != null) {
            sb.append("INTENT EXTRA DATA: ").append(getIntentExtra()).append('\n');
        }
        if (getUri() != null) {
            sb.append("URI : ").append(getUri()).append('\n');
        }
        if (getMimeType() != null) {
            sb.append("MIMETYPE : ").append(getMimeType()).append('\n');
        }
        if (getType() != null) {
            sb.append("TYPE : ").append(getType()).append('\n');
        }
        if (getBlob() != null) {
            sb.append("BLOB : ").append("BLOB column has value").append('\n');
        }
        if (getGroup() != null) {
            sb.append("GROUP : ").append(getGroup()).append('\n');
        }
        // Integer.valueOf parses the string as decimal and %X prints it as hex, so "255" gives 255
        // (0xFF) and "-1" gives -1 (0xFFFFFFFF); a non-numeric value makes valueOf throw
        // NumberFormatException.
        if (getExtraFlags() != null) {
            sb.append("EXTRA FLAGS : ").append(getExtraFlags())
                    .append(String.format(" (0x%X)", Integer.valueOf(getExtraFlags()))).append('\n');
        }
        return sb.toString();
    }

}
