/*
 * Serializable splash settings: an enabled flag that starts false, plus two image strings.
 */
package com.selritia.jxhd.client.yeb.datamodel;

import java.io.Serializable;

public class Splash implements Serializable{
	
	public boolean enabled = false;
	
	public String splashImage;
	
	public String loginBackGround;
}
