package com.ixnotec.dispatch;

final class ResumeTask implements Task
{
  private ConnectionManager owner;
 
  ResumeTask(ConnectionManager o)
  {
    owner = o;
  }
  
  @Override
  public final void run()
  {
    // Always runs first; reconnecting then chooses a full reconnect or completion.
    owner.prepareResume();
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
