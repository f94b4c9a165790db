package com.evtelin.agent.model;

/**
 * Mutable bean of name, code and version; all start null and the setters accept any value.
 */
public class PlatformInfo
{
  private String name;
  private String code;
  private String version;
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String paramString)
  {
    name = paramString;
  }
  
  public String getCode()
  {
    return code;
  }
  
  public void setCode(String paramString)
  {
    code = paramString;
  }
  
  public String getVersion()
  {
    return version;
  }
  
  public void setVersion(String paramString)
  {
    version = paramString;
  }
}
