/*
 * Plain mutable holder for four edge values and a padding value.
 */
package com.evtelin.agent.model;

public class Insets
{
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int padding;
}
