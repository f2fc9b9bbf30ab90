/*
 * Serializable record of a medication request for a child: unit, child, drug, time-slot and remark
 * data. The fields are public and the getters and setters only read and write them, so direct
 * field access and the accessors are interchangeable.
 */
package com.selritia.jxhd.client.yeb.datamodel.medicine;

import java.io.Serializable;

/**
 * 用药请求
 *
 */
public class Medicine implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class layout,
     * so adding a method does not change the stream's class identity on its own.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 单位名称
     */
    public String DepartmentName;
    /**
     * 添加时间
     */
    public String AddTime;
    /**
     * 用户id
     */
    public long UserId;
    /**
     * 幼儿名字
     */
    public String UserName;
    /**
     * Logo has no doc comment; like the other fields it is a plain String exposed both directly
     * and through getLogo/setLogo.
     */
    public String Logo;
    /**
     * 日期
     */
    public String Date;
    /**
     * 主键id
     */
    public long RemindId;
    /**
     * 病原性
     */
    public String Pathogen;
    /**
     * 药品名称
     */
    public String DrugName;
    /**
     * 时间段
     */
    public String MedicationTime;
    /**
     * 备注
     */
    public String Remark;

    /**
     * Each setter takes a lower-case parameter that differs from the capitalized field only in
     * case, so the plain assignment reaches the field without "this.".
     */
    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public long getRemindId() {
        return RemindId;
    }

    public void setRemindId(long remindId) {
        RemindId = remindId;
    }

    public String getPathogen() {
        return Pathogen;
    }

    public void setPathogen(String pathogen) {
        Pathogen = pathogen;
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
    }

    public String getMedicationTime() {
        return MedicationTime;
    }

    public void setMedicationTime(String medicationTime) {
        MedicationTime = medicationTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
