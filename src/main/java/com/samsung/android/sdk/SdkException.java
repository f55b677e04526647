/*
 * Checked exception that carries a message and an integer error code.
 */
package com.samsung.android.sdk;

public class SdkException extends Exception
{
    private int errorCode;
    
    public SdkException(String detailMessage, int errorCode) 
    {
        super(detailMessage);
        this.errorCode = errorCode;
    }
}
