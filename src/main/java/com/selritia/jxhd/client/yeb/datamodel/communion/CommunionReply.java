/*
 * Holds one reply: its post id, text, author name and face, time and image.
 */
package com.selritia.jxhd.client.yeb.datamodel.communion;

public class CommunionReply {
	
	public long postId;
	
	public String content;
	
	public String commentName;
	
	public String faceUrl;
	
	public String commentTime;
	
	public String imageUrl;
}
