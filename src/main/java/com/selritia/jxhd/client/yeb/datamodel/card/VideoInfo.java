/*
 * Video lookup data for a card swipe: a device number, a video URL, a player-type code, a swipe
 * time string and a time offset. Each is reached through a plain getter and setter.
 */
package com.selritia.jxhd.client.yeb.datamodel.card;

public class VideoInfo {

	
	
	private String deviceNo;

	/**
	 * Player-type codes for playerType. The field itself starts at 0, which matches none of them
	 * until a value is set.
	 */
	public static final int PALYTYPE_DEFALUT=1;
	public static final int PALYTYPE_SAIDA=2;
	public static final int PALYTYPE_JIANGXI=3;

	/**
	 * setPlayerType stores any int without checking it against the three constants.
	 */
	private   int	                playerType;//1 默认播放器，2 交互智能A3播放器,3 江西播放器
	
	private   String               videoUrl;//视频地址
	private String swingCardTime;//刷卡时间
	/**
	 * Stored as an int, so offsets of any sign are kept as given.
	 */
	private	  int swingCardTimeDeviation;//刷卡时间差 单位 秒
	
	/**
	 * 视频地址			(videoUrl)
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * The parameter name differs from the field, so the assignment writes videoUrl directly.
	 */
	public void setVideoUrl(String Channel) {
		this.videoUrl = Channel;
	}

	/**
	 * 课室码			deviceNo
	 */
	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	/**
	 * 刷卡时间			swingCardTime
	 */
	public String getSwingCardTime() {
		return swingCardTime;
	}

	public void setSwingCardTime(String SwingCardTime) {
		this.swingCardTime = SwingCardTime;
	}


	/**
	 * 刷卡时间差	swingCardTimeDeviation
	 */
	public int getSwingCardTimeDeviation() {
		return swingCardTimeDeviation;
	}

	public void setSwingCardTimeDeviation(int SwingCardTimeDeviation) {
		this.swingCardTimeDeviation = SwingCardTimeDeviation;
	}

	
	/**
	 * 播放器类型 :playerType 1 ：默认播放器   2交互智能A3播放器   3江西云   
	 */
	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}
}
