/*
 * Plain bean that holds a platform's name, code and version as strings, each read and written
 * through its getter and setter; all three start null.
 */
package com.evtelin.agent.model;

public class PlatformInfo
{
  private String name;
  private String code;
  private String version;
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getCode()
  {
    return code;
  }
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public String getVersion()
  {
    return version;
  }
  
  public void setVersion(String version)
  {
    this.version = version;
  }
}
