/*
 * Mutable pair of public strings: a name and its value.
 */
package com.evtelin.agent.model;

public class NameValuePair
{
  public String name;
  public String value;
}
