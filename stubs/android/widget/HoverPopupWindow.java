/*
 * Stand-in for the vendor hover popup of a view (View.setHoverPopupType and
 * View.getHoverPopupWindow), which android-all lacks: the popup that a pen or mouse hovering over
 * the view shows. Here it is the platform tooltip: on hover the view shows its content
 * description, or a TextView its own text. Type 0 shows none.
 */
package android.widget;

import android.view.MotionEvent;
import android.view.View;

public class HoverPopupWindow {

    private HoverPopupWindow() {
    }

    public static void setHoverPopupType(View view, int type) {
        if (type == 0) {
            view.setOnHoverListener(null);
            view.setTooltipText(null);
            return;
        }
        // The text is read at each hover, so a description set after this call is shown too.
        view.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                CharSequence text = v.getContentDescription();
                if (text == null && v instanceof TextView) {
                    text = ((TextView) v).getText();
                }
                v.setTooltipText(text);
                return false;
            }
        });
    }

    public static HoverPopupWindow getHoverPopupWindow(View view) {
        return new HoverPopupWindow();
    }

    /** The vendor popup's finger-hover animation; the platform tooltip has none to switch. */
    public void setFHAnimationEnabled(boolean enabled) {
    }
}
