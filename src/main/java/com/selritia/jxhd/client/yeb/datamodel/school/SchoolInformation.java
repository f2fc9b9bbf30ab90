/*
 * Plain holder for an organization's name, logo, website, photo-wall URLs and numeric id.
 */
package com.selritia.jxhd.client.yeb.datamodel.school;

public class SchoolInformation {
	public String Logo;
	public String OrganizationName;
	public String WebSite;
	public String PhotoWallThumbUrl;
	public String PhotoWallUrl;
	public Long OrganizationId;
}
