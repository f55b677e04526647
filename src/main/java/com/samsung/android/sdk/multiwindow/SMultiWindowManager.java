/*
 * Lazily created singleton around the platform multi-window facade system service. The constructor
 * asks the context for that service by name and swallows NoClassDefFoundError. On devices without
 * the facade the field stays null, and both queries return new empty lists instead of failing.
 */
package com.samsung.android.sdk.multiwindow;

import android.content.Context;

import com.samsung.android.multiwindow.MultiWindowFacade;

import java.util.ArrayList;
import java.util.List;

public class SMultiWindowManager {

    public static final int GET_TASK_ALLSTATE = 0;
    public static final int GET_TASK_RESUMED_ONLY = 1;
    public static final int GET_TASK_CURRENT_USER_ONLY = 2;

    private static final String TAG = "SMultiWindowManager";

    private static SMultiWindowManager sInstance = null;

    private MultiWindowFacade mMultiWindowFacade = null;
    
    private SMultiWindowManager(Context context) {
        
        try {
            mMultiWindowFacade = (MultiWindowFacade) context.getSystemService("multiwindow_facade");
        }catch(NoClassDefFoundError e){}
    }
    
    /**
     * Only the context passed on the first call is used; contexts passed later are ignored.
     */
    public static SMultiWindowManager getInstance(Context ctx){
        if(sInstance == null){
            sInstance = new SMultiWindowManager(ctx);
        }
        return sInstance;
    }
    
    public ArrayList getRunningScaleWindows() {
        
        // The facade's result is cast to ArrayList, so any other List type would throw
        // ClassCastException here.
        if( mMultiWindowFacade != null ){
            return ( ArrayList )mMultiWindowFacade.getRunningScaleWindows();
        }
        
        return new ArrayList();
    }
    
    public List getRunningTasks (int state, int currentUser) {
        
        if( mMultiWindowFacade != null ){
            return mMultiWindowFacade.getRunningTasks(state, currentUser);
        }
        
        return new ArrayList();
    }
}
