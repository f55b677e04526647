/*
 * Binds one application search result to a list row. It reuses the row's holder or inflates a new
 * row, writes the highlighted title, and loads the app icon from a resource URI or from the
 * package manager. It then wires the click intent and returns the base adapter's getView for that
 * row. The holder is stored as the row's tag, so a recycled row skips the view lookups.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.util.UriResource;

import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ApplicationAdapter extends CategoryAdapter {
    public ApplicationAdapter(Context context, String category, String subQuery, int posVisibleItem, ArrayList resultItemList) {
        super(context, category, subQuery, posVisibleItem, resultItemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        ApplicationViewHolder holder;
        String iconUri;
        ComponentName component;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is cached as the tag. Otherwise the tag is cast back to an ApplicationViewHolder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_template_application, parent, false);
            holder = new ApplicationViewHolder(convertView, position);
            holder.titleView = ((TextView) convertView.findViewById(R.id.item_text));
            holder.iconView = ((ImageView) convertView.findViewById(R.id.item_icon));
            convertView.setTag(holder);
        } else {
            holder = (ApplicationViewHolder) convertView.getTag();
        }

        String title = resultItem.getText1();
        iconUri = resultItem.getIcon1();
        String data = resultItem.getExtraFlags();
        Intent itemIntent = resultItem.getIntent();

        holder.titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // The extra flags carry a number that decides highlighting. When they are null or not an
        // integer, autoString stays 1 and highlighting is on: "0" gives false, while "1" or "abc"
        // gives true.
        int autoString = 1;
        if (data != null) {
            try {
                autoString = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        setHighlightedText(holder.titleView, title, autoString == 1);

        holder.iconView.clearColorFilter();

        // The icon is fetched only when the URI is non-empty and the image view holds no drawable
        // yet. A row whose view already has a drawable keeps that drawable.
        if (!TextUtils.isEmpty(iconUri) && (holder.iconView.getDrawable() == null)) {
            String authorityUri = URI.create(iconUri).getAuthority();
            PackageManager mPkgManager = this.context.getPackageManager();
            Drawable drawable = null;
            try {
                int size = FinderUtils.getDensityDpi(this.context);
                if (size == 160) {
                    // On mdpi screens the icon is loaded at hdpi density
                    UriResource mResUri = FinderUtils.resolveResourceUri(Uri.parse(iconUri));
                    // A FileNotFoundException from resolving the URI, or a
                    // Resources.NotFoundException from the lookup, is caught below and leaves
                    // drawable null.
                    drawable = mResUri.resources.getDrawableForDensity(mResUri.resourceId, 240);
                } else {
                    // The intent's data path is read as ending in package name and then class
                    // name. For example, /x/com.example/com.example.Main has three segments and
                    // gives the component (com.example, com.example.Main). Paths with two or fewer
                    // segments skip the component lookup.
                    List<String> webSearch = Uri.parse(itemIntent.getDataString()).getPathSegments();
                    if ((webSearch != null) && (webSearch.size() > 2)) {
                        component = new ComponentName(webSearch.get(webSearch.size() - 2), webSearch.get(webSearch.size() - 1));
                        if (FinderUtils.isIconTraySupported()) {
                            // The tray icon method is called through reflection with flag 1. Any
                            // reflective failure jumps to the catch below, which also skips the
                            // getActivityIcon and getApplicationIcon fallbacks, because control
                            // leaves the try block.
                            drawable = (Drawable) PackageManager.class.getMethod("getActivityIconForIconTray",
                                    ComponentName.class, int.class).invoke(mPkgManager, component, 1);
                        }
                        if (drawable == null) {
                            drawable = mPkgManager.getActivityIcon(component);
                        }
                    }

                    if (drawable == null) {
                        drawable = mPkgManager.getApplicationIcon(authorityUri);
                    }

                }

            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            } finally {
                // This runs after success and after each caught failure. The view is changed only
                // when some step produced a drawable, and its background is cleared once a real
                // icon is set.
                if (drawable != null) {
                    holder.iconView.setImageDrawable(drawable);
                    holder.iconView.setBackground(null);
                }
            }

        }
        // The click is wired on every bind, because a recycled row may have served another
        // position.
        setItemClick(convertView, itemIntent, position);
        return super.getView(position, convertView, parent);
    }
}
