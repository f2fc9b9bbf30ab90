/*
 * Holds one classroom-performance record for a student in a lesson: type codes, ids, names, times
 * and class details, filled through the constructors or setters. Only getTypeName derives
 * anything; it turns typeId into a display label. toString prints just the eight fields taken by
 * the full constructor.
 */
package com.selritia.jxhd.client.yeb.datamodel.lesson;

public class Performance {

    /**
     * UNKNOW (0) and OTHER (9) have no case of their own in getTypeName, so both fall to the
     * default label, as does any value not declared here, such as 7 or 8.
     */
    public static final int UNKNOW = 0;/* 未知 */

    public static final int PRAISE = 1;/* 表扬 */

    public static final int CRITICISM = 2;/* 批评 */

    public static final int AWARD = 3;/* 奖励 */

    public static final int PUNISHMENT = 4;/* 处罚 */

    public static final int OPINION = 5;/* 看法 */

    public static final int APPRAISAL = 6;/* 评价 */

    public static final int OTHER = 9;/* 其他 */

    private long id;/* 课堂表现ID */
    private long stuId;/* 学生ID */
    /**
     * deptId is not a parameter of either constructor, so it stays 0 until setDeptId is called.
     */
    private long deptId;/* 学生部门ID */
    private long lessonTimeId;/* 课时ID */
    /**
     * 课堂表现记录时间
     */
    private String recorTime;
    /**
     * 表现类型
     */
    private int typeId;
    /**
     * 表现描述
     */
    private String typeDesc;
    /**
     * 记录老师ID
     */
    private long recorderId;
    /**
     * 老师是否具有该表现的所有权，0：无，1：有
     */
    private int permission;
    /**
     * 学生姓名
     */
    private String stuName;

    /**
     * recoderName, subjectName and stuImageUrl are filled only through their setters and are left
     * out of toString.
     */
    private String recoderName;

    private String subjectName;

    private String stuImageUrl;

    /**
     * 老师课程上课开始时间
     */
    private String startTime;

    /**
     * 老师课程下课结束时间
     */
    private String endTime;

    /**
     * 班级名称
     */
    private String className;

    /**
     * 班级id
     */
    private long classId;

    /**
     * 意向时间
     */
    private String intentDay;

    /**
     * 单位类型 1是幼儿园，2是学校，3是兴趣班
     */
    private int deptType;

    /**
     * 上课时间
     */
    private String lessonTime;

    /**
     * Public flag with no accessor; it starts false and nothing in this class reads or changes it.
     */
    public boolean isSendMessage;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getIntentDay() {
        return intentDay;
    }

    public void setIntentDay(String intentDay) {
        this.intentDay = intentDay;
    }

    public String getStuImageUrl() {
        return stuImageUrl;
    }

    public void setStuImageUrl(String stuImageUrl) {
        this.stuImageUrl = stuImageUrl;
    }

    public int getDeptType() {
        return deptType;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    /**
     * Leaves every numeric field at 0 and every String at null, so a fresh instance has typeId 0
     * and getTypeName returns the default label.
     */
    public Performance() {
    }

    /**
     * Fills the core record fields only; deptId, the names, class, time and dept-type fields keep
     * their defaults.
     */
    public Performance(long id, long stuId, long lessonTimeId, String recorTime, int typeId, String typeDesc,
                       long recorderId, int permission) {
        this.id = id;
        this.stuId = stuId;
        this.lessonTimeId = lessonTimeId;
        this.recorTime = recorTime;
        this.typeId = typeId;
        this.typeDesc = typeDesc;
        this.recorderId = recorderId;
        this.permission = permission;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecoderName() {
        return recoderName;
    }

    public void setRecoderName(String recoderName) {
        this.recoderName = recoderName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public long getLessonTimeId() {
        return lessonTimeId;
    }

    public void setLessonTimeId(long lessonTimeId) {
        this.lessonTimeId = lessonTimeId;
    }

    public String getRecorTime() {
        return recorTime;
    }

    public void setRecorTime(String recorTime) {
        this.recorTime = recorTime;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public long getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(long recorderId) {
        this.recorderId = recorderId;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * Writes one "name:value" pair per line, joined with "\n", for the eight constructor fields; a
     * null String prints as "null".
     */
    @Override
    public String toString() {
        return "id:" + id + "\nstuId:" + stuId + "\nlessonTimeId:" + lessonTimeId + "\nrecorTime:" + recorTime
                + "\ntypeId:" + typeId + "\ntypeDesc:" + typeDesc + "\nrecorderId:" + recorderId + "\npermission:"
                + permission;
    }

    /**
     * Maps typeId through the switch, for example 4 gives "惩罚" and 6 gives "评价"; 0, 9 and any
     * unlisted code reach default, so the starting "" is always overwritten.
     */
    public String getTypeName() {
        String value = "";
        switch (typeId) {
            case PRAISE:
                value = "表扬";
                break;
            case CRITICISM:
                value = "批评";
                break;
            case AWARD:
                value = "奖励";
                break;
            case PUNISHMENT:
                value = "惩罚";
                break;
            case OPINION:
                value = "看法";
                break;
            case APPRAISAL:
                value = "评价";
                break;
            default:
                value = "其他";
                break;
        }
        return value;
    }

}
