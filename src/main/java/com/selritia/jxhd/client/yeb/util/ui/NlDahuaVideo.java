/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.selritia.jxhd.client.yeb.util.ui;

public class NlDahuaVideo 
{
}
