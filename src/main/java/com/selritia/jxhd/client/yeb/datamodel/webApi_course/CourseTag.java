/*
 * Keeps the whole course-schedule editing state in static lists, with CourseTag instances as the
 * entries. obtain rebuilds the weekly tag list from paged CourseType data and numbers each tag by
 * day (markWeek) and time slot (timeOfDay). add and remove edit that list, setMDayTag filters it
 * for a single day and slot, and toCourseUpdateBean turns it back into a seven-day WeekOfBean for
 * saving. valueOf and the three-argument add and two-argument remove keep separate lists of
 * common, vacation and scene tags. The static state is shared across all callers and has no
 * locking.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

import com.selritia.jxhd.client.yeb.datamodel.PageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseTag {

    /**
     * Weekly schedule tags; obtain rebuilds this list, and setMDayTag and toCourseUpdateBean read
     * it.
     */
    private static final ArrayList<CourseTag> mTagList = new ArrayList<CourseTag>();

    private String courseName;
    private String courseId;
    private int courseType;
    private String typeName;
    private String dayOfWeek;

    /**
     * 1-based position of the source CourseType in obtain's input; toCourseUpdateBean matches it
     * against days 1 to 7.
     */
    private int markWeek;
    /**
     * 1-based index of the time-slot list inside the CourseType; slot 1 is saved with orderBy 1
     * and every other slot with orderBy 2.
     */
    private int timeOfDay;
    /**
     * Day labels in the order obtain read them; cleared on each obtain.
     */
    private static final ArrayList<String> mDayOfWeek = new ArrayList<String>();
    
    
	/**
	 * Set true by add(CourseTag) and by a successful remove(CourseTag); nothing here resets it.
	 */
	public static boolean isChange = false;
	public static String strTime;
	public static Date date;
	public static Date currentDate;
	
	public static String teach_targert;
	public static String activity_targert;
	
	public static boolean isPic = false; // 是否在教学反馈筛选图片
	/**
	 * toCourseUpdateBean reads entries 0 to 6 as the add times for days 1 to 7, so the list needs
	 * at least seven entries before that call.
	 */
	public static ArrayList<String> addTimes = new ArrayList<String>();
	/**
	 * The three lists below hold the common (type 1), vacation and scene tags that valueOf and the
	 * keyed add/remove maintain.
	 */
	private static ArrayList<CourseTag> mCommonTag = new ArrayList<CourseTag>();
	private static ArrayList<CourseTag> mVavationTag = new ArrayList<CourseTag>();
	private static ArrayList<CourseTag> mSceneTag = new ArrayList<CourseTag>();
	
	/**
	 * Null until setMDayTag first runs; each call replaces it with a new list.
	 */
	private static ArrayList<CourseTag> mDayTag;
	
	private static String mDayOfWeekValue;
	private static int mTimeOfWeekValue;
	
	/**
	 * 是否添加了新的标签
	 */
	public static boolean isAddNewTag = false;
	/**
	 * 是否处于课程表添加状态
	 */
	public static boolean isAddState = false;
	/**
	 * 选中的周期主表id
	 */
	public static int selectmarkWeek;
	
	public CourseTag() {
    }
    
    private CourseTag(String courseName, String courseId,int courseType,
            String typeName) {
        this.courseName = courseName;
        this.courseId = courseId;
        this.courseType = courseType;
        this.typeName = typeName;
    }

    private CourseTag(String courseName, String courseId, String dayOfWeek,
            int timeOfDay, int courseType,int week) {
        this.courseName = courseName;
        this.courseId = courseId;
        this.dayOfWeek = dayOfWeek;
        this.timeOfDay = timeOfDay;
        this.courseType = courseType;
        this.markWeek = week;
    }

    /**
     * Appends without a duplicate check and marks the schedule as changed.
     */
    public static void add(CourseTag tag) {
        mTagList.add(tag);
		isChange = true;
    }
    
    public static void add(String courseId,String courseName,int courseType) {
    	// Type 1 goes to the common list; any other type, including a scene type, goes to the
    	// vacation list here, unlike valueOf.
    	String typeName = courseType == 1 ? "常用课程" : "假期";
    	CourseTag ctag = new CourseTag(courseName, courseId, courseType, typeName);
    	if (courseType == 1) {
			mCommonTag.add(ctag);
		}else {
			mVavationTag.add(ctag);
		}
    }

    
    public static ArrayList<CourseTag> getDayOfTag() {
		return mDayTag;
	}
    
    public static ArrayList<CourseTag> getInstance() {
        return mTagList;
    }

    public static ArrayList<CourseTag> getMcommontag() {
		return mCommonTag;
	}
    
	public static ArrayList<CourseTag> getMscenetag() {
		return mSceneTag;
	}
	public static ArrayList<CourseTag> getMvavationtag() {
		return mVavationTag;
	}
    public static ArrayList<String> getWeek() {
        return mDayOfWeek;
    }
	public static String getmDayOfWeekValue() {
		return mDayOfWeekValue;
	}

	public static int getmTimeOfWeekValue() {
		return mTimeOfWeekValue;
	}
	
	
	/**
	 * Appends courseId to the bean's comma-separated ids: null then "a" gives "a", then "b" gives
	 * "a,b"; returns the same bean.
	 */
	private static UpdateBean initUBS(UpdateBean ubs,String courseId) {
		String ids = ubs.getIds();
		if (ids == null) {
			ubs.setIds(courseId);
		}else {
			ubs.setIds(ids +","+courseId);
		}
		return ubs;
	}
	public static ArrayList<CourseTag> obtain(PageData pageData) {
    	// Both lists are cleared before the null/empty check, so a null or empty page leaves them
    	// empty and returns null.
    	mTagList.clear();
        mDayOfWeek.clear();
        if (pageData == null || pageData.getList().isEmpty())
            return null;
        ArrayList<CourseType> mList = (ArrayList<CourseType>) pageData.getList();
        int markWeek = 1;// 周期主表id
        // Example: day one with slots [[a],[b,c]] yields a at markWeek 1 and slot 1, then b and c
        // at markWeek 1 and slot 2; the next CourseType becomes markWeek 2.
        for (CourseType courseType : mList) {
            mDayOfWeek.add(courseType.dayOfWeek);
            int timeOfDay = 1;
            ArrayList<ArrayList<Course>> listCourse = courseType.list;
            for (ArrayList<Course> arrayList : listCourse) {
                for (Course course : arrayList) {
                    CourseTag tag = new CourseTag(course.courseName, course.courseId, courseType.dayOfWeek, timeOfDay, courseType.courseType,markWeek);
                    mTagList.add(tag);
                }
                // The slot number advances even for an empty inner list, so slot numbers follow
                // list positions.
                timeOfDay += 1;
            }
            markWeek ++;
        }
        return mTagList;
    }
	
	/**
	 * Matching goes through equals (courseId, slot and day), so only the first equal tag is
	 * removed; isChange is set only when something was removed.
	 */
	public static void remove(CourseTag item) {
    	if (mTagList.contains(item)) {
    		mTagList.remove(item);
    		isChange = true;
		}
    }
    
	public static void remove(String courseId,int courseType) {
    	
    	// The temporary tag only carries the id; the name and type name are unused.
    	CourseTag tag = new CourseTag("", courseId, courseType, "");
    	
    	// Type 1 searches the common list; any other type tries the vacation list first and falls
    	// back to the scene list only if nothing was removed.
    	if (courseType == 1) {
			removeById(mCommonTag, tag.courseId);
		} else if (!removeById(mVavationTag, tag.courseId)) {
			removeById(mSceneTag, tag.courseId);
		}
    	
    }

	/**
	 * Removes only the first tag whose id matches and reports whether it found one; courseId must
	 * be non-null.
	 */
	private static boolean removeById(ArrayList<CourseTag> list, String courseId) {
		for (int i = 0; i < list.size(); i++) {
			if (courseId.equals(list.get(i).courseId)) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects every tag for one day label and slot; each tag in mTagList needs a non-null
	 * dayOfWeek, which tags built by obtain have when the source day is set.
	 */
	public static void setMDayTag(String dayOfWeek,int timeOfDay) {
		mDayTag = new ArrayList<CourseTag>();
		for (CourseTag item : mTagList) {
			if (item.dayOfWeek.equals(dayOfWeek) && item.timeOfDay == timeOfDay) {
				mDayTag.add(item);
			}
		}
	}

	public static void setmDayOfWeekValue(String mDayOfWeekValue,
			int mTimeOfWeekValue) {
		CourseTag.mDayOfWeekValue = mDayOfWeekValue;
		CourseTag.mTimeOfWeekValue = mTimeOfWeekValue;
	}
	/**
	 * Builds one CourseUpdateBean for each day 1 to 7, each holding an orderBy 1 bean for slot-1
	 * tags and an orderBy 2 bean for all other slots.
	 */
	public static WeekOfBean toCourseUpdateBean(String departmentId) {//将数据转换成Bean
		WeekOfBean wb = new WeekOfBean();
		ArrayList<CourseUpdateBean> cubList = new ArrayList<CourseUpdateBean>();
		for (int week = 1; week < 8; week++) {
			CourseUpdateBean cub = new CourseUpdateBean();
			List<UpdateBean> ubList = new ArrayList<UpdateBean>();
			cub.setDayOfWeek(week);
			if (week < 8) {
				cub.setAddTime(addTimes.get(week - 1));
			}else {
				cub.setAddTime("");
			}
			UpdateBean amUB = new UpdateBean();
			UpdateBean pmUB = new UpdateBean();
			amUB.setOrderBy(1);
			pmUB.setOrderBy(2);
			// Example for week 1 with a (slot 1), b (slot 2) and c (slot 3): the am ids become "a"
			// and the pm ids "b,c"; a slot with no tags keeps null ids.
			for (CourseTag cTag : mTagList) {
				if (cTag.markWeek == week) {
					if (cTag.timeOfDay == 1) {
						amUB = initUBS(amUB, cTag.courseId);
					}else {
						pmUB = initUBS(pmUB, cTag.courseId);
					}
				}
			}
			ubList.add(amUB);
			ubList.add(pmUB);
			cub.setList(ubList);
			cubList.add(cub);
		}
		wb.setDepartmentId(departmentId);
		wb.setTeaching(teach_targert);
		wb.setActivities(activity_targert);
		wb.setList(cubList);
		return wb;
	}
	
	/**
	 * 常用课程、假期等处理数据
	 * @param pageData
	 */
	public static void valueOf(PageData pageData) {
		// All three lists are cleared first, so null or empty input leaves them empty.
		mCommonTag.clear();
		mVavationTag.clear();
		mSceneTag.clear();
		
		if (pageData == null || pageData.getList().isEmpty()) {
			return;
		}
		ArrayList<CommonCourse> tmepList = (ArrayList<CommonCourse>) pageData.getList();
		
		for (CommonCourse tmp : tmepList) {
			String  courseTypeName = tmp.getCourseName();
			int courseType = tmp.getCourseYype();
			List<Course> courseList = tmp.getmCourse();
			for (Course  tmp1 : courseList) {
				// Tags built here use the course's commonCourseId as their id and the group name
				// as their type name.
				CourseTag ctag = new CourseTag(tmp1.courseName, tmp1.commonCourseId, courseType, courseTypeName);
				if (courseType == 1) {
					mCommonTag.add(ctag);
				}else if(courseType == 2)
				{
					mVavationTag.add(ctag);
				}else
				{
					mSceneTag.add(ctag);
				}
			}
		}
	}


    /**
     * Equality needs the same courseId, slot and day label, and both courseId and dayOfWeek must
     * be non-null on this tag.
     */
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        } else if(object == null || object.getClass() != CourseTag.class) {
            return false;
        } else {
            CourseTag courseTag = (CourseTag) object;
            return this.courseId.equals(courseTag.getCourseId()) &&
                    this.timeOfDay == courseTag.getTimeOfDay() &&
                    this.dayOfWeek.equals(courseTag.getDayOfWeek());
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public int getMarkWeek() {
		return markWeek;
	}

    public int getTimeOfDay() {
        return timeOfDay;
    }

    public String getTypeName() {
        return typeName;
    }
    
    public int hashCode() {
        // Hashes only courseId, which stays consistent with equals because equal tags share a
        // courseId.
        return this.courseId.hashCode();
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setMarkWeek(int markWeek) {
		this.markWeek = markWeek;
	}

    public void setTimeOfDay(int timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "CourseTag [courseName=" + courseName + ", courseId="
                + courseId + ", courseType=" + courseType + ", dayOfWeek="
                + dayOfWeek + ", timeOfDay=" + timeOfDay + "]";
    }
}
