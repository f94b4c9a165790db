/*
 * Holds a text label and a boolean flag; setEnabled writes the flag and isEnabled reads it.
 */
package com.evtelin.agent.model;

public class ToggleState
{
  private String text;
  private boolean value;
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  public void setEnabled(boolean enabled)
  {
    value = enabled;
  }
  
  public boolean isEnabled()
  {
    return value;
  }
  
  public String getText()
  {
    return text;
  }
}
