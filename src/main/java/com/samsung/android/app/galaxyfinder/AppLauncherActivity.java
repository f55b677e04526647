/*
 * Trampoline activity that takes a MAIN intent whose data URI names a package and class. It checks
 * that the target is exported and needs no permission, then starts it in a fresh task. It finishes
 * itself on every path through onCreate, so it never stays on screen.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class AppLauncherActivity extends Activity
{
  // Expects content://<authority>/applications/<package>/<class>
  private static ComponentName resolveComponent(Uri uri)
  {
    ComponentName componentName = null;
    if (uri != null && "content".equals(uri.getScheme())
        && "com.samsung.android.app.galaxyfinder.applications".equals(uri.getAuthority()))
    {
      List<String> segments = uri.getPathSegments();
      // Exactly three segments are required; for example /applications/com.x/com.x.Main yields the
      // component (com.x, com.x.Main), while an extra or missing segment gives null.
      if ((segments.size() == 3) && ("applications".equals(segments.get(0))))
        componentName = new ComponentName(segments.get(1), segments.get(2));
    }
    return componentName;
  }

  private boolean isPubliclyLaunchable(ComponentName componentName)
  {
    try
    {
      // Flags 0 asks for no extra metadata; a component that does not exist throws and is treated
      // as not launchable.
      ActivityInfo info = getPackageManager().getActivityInfo(componentName, 0);
      return info.exported && info.permission == null;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent == null)
    {
      finish();
    }
    else
    {
      // Any other action is ignored and the activity just finishes.
      if ("android.intent.action.MAIN".equals(intent.getAction()))
        launchFromUri(intent.getData());
      finish();
    }
  }

  private void launchFromUri(Uri uri)
  {
    ComponentName componentName = resolveComponent(uri);
    // This is logged before the null check, so an unparsable URI is logged as null.
    Log.i("AppLauncherActivity", "Launching " + componentName);
    if (componentName != null)
    {
      if (!isPubliclyLaunchable(componentName))
      {
        Log.w("AppLauncherActivity", "Activity not found: " + componentName);
        return;
      }
      Intent intent = new Intent("android.intent.action.MAIN");
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
      intent.setFlags(268468224);
      intent.setComponent(componentName);
      try
      {
        startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        Log.w("AppLauncherActivity", "Activity not found: " + componentName);
      }
    }
  }
}
