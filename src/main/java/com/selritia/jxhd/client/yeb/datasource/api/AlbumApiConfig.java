package com.selritia.jxhd.client.yeb.datasource.api;

import org.zenbenia.framework.Config;

/**
 * Settings of the album web API and of the web apps beside it.
 */
public class AlbumApiConfig {
	/** Root of the album web API. */
	public static String apiUrl = Config.host("http://album.example/api/");
	/** The upload method sent with each album file (both names are used). */
	public static String UPLOAD_METHOD = "uploadSingleFile", uploadKey = UPLOAD_METHOD;
	/** Request token of the course web app; empty until fetched. */
	public static String courseConfig = "";
	/** Key sent with growth-file attachments. */
	public static String apiKey = "growth";
}
