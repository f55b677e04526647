/*
 * Runnable that resumes a Session. After prepareResume it either reconnects or completes the
 * resume, depending on the session's reconnecting flag.
 */
package com.ixnotec.dispatch;

final class ResumeTask implements Runnable
{
  private Session owner;
 
  ResumeTask(Session o)
  {
    owner = o;
  }
  
  @Override
  public final void run()
  {
    owner.prepareResume();
    // Read after prepareResume, so any change that call makes to the flag decides the branch.
    if (owner.reconnecting)
    {
      owner.connect(true);
    }
    else
    {
      owner.completeResume();
    }  
  }
}
