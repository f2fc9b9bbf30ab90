/*
 * Holds one temperature check entry: the user and department, reading and check time, medication,
 * disease notes, logo and machine code.
 */
package com.selritia.jxhd.client.yeb.datamodel.temperature;

public class Detail {
	public Detail(){
		
	}	
	public String UserName;
	public double Temperature;
	public String CheckTime;
	public String MedicationTime;
	public String DrugName;
	public String Remark;
	public String AddTime;
	public String DepartmentName;
	public String Logo;
	public String MachineCode;
	public int Count;
	public String Disease;
	public String Pathogen;

	public long UserId;
	public long DepartmentId;
}
