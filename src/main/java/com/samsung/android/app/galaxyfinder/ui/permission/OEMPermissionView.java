/*
 * Shows one pre-grant notice card inside a RelativeLayout. Every constructor creates the card list
 * and calls init, which stores the context, builds a ButtonBackgroundManager and inflates the
 * card. The card's OK button gets a DismissListener holding both this view and the card, so a tap
 * hides both and marks the pre-grant step as passed. DismissListener reads the public context
 * field, so init must set it before the listener can run.
 */
package com.samsung.android.app.galaxyfinder.ui.permission;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.util.ButtonBackgroundManager;

import java.util.ArrayList;

public class OEMPermissionView extends RelativeLayout {
    /**
     * Read by DismissListener to record the pre-grant state; init sets it before the card and its
     * listener are built.
     */
    public Context context;
    
    private ButtonBackgroundManager helper;
    private String[] basicPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG};
    private String[] extendedPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECORD_AUDIO};
    private ArrayList cards;

    public OEMPermissionView(Context context) {
        super(context);
        cards = new ArrayList();
        init(context);
    }

    public OEMPermissionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        cards = new ArrayList();
        init(context);
    }

    public OEMPermissionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        cards = new ArrayList();
        init(context);
    }

    protected void init(Context context){
        helper = new ButtonBackgroundManager(getContext());
        this.context = context;
        addPermissionCard();
    }

    private void addPermissionCard() {
        // The layout takes focus only when no descendant, such as the OK button, wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cardView;

        // Inflated with this as parent only for layout params, not attached; addView attaches it
        // once the button is wired.
        cardView = inflater.inflate(R.layout.permission_oem_card_view_layout, this, false);
        ((TextView) cardView.findViewById(R.id.permission_bottom_text)).setText(getResources().getString(R.string.permisson_popup_pre_grant_body_text));
        TextView btn = (TextView) cardView.findViewById(R.id.item_action_ok);
        btn.setVisibility(VISIBLE);
        btn.setOnClickListener(new DismissListener(this, cardView));
        // The spoken description is the button's own text, a comma, then the string resource named
        // button.
        btn.setContentDescription(btn.getText().toString() + ", " + getContext().getString(R.string.button));
        helper.applyBackground(btn);
        addView(cardView);
    }
}
