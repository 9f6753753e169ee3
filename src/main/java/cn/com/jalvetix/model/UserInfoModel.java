/*
 * Plain data holder whose public fields JSON maps by name; every field is a String except address,
 * a list of region ids, and cooperate, an int. Nothing is checked or defaulted, so a field missing
 * from the JSON stays null, and a missing cooperate stays 0, which then reads as scientific
 * research.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * A user's profile: the logged-in user (kept as JSON under SP "userInfo") or one of a salesman's
 * customers (add/edit customer form).
 */
public class UserInfoModel {
    public String userId;
    public String name;
    /** "0" male, "1" female */
    public String sex;
    public String birthday;
    public String phoneNum;
    /** hospital / company id, and its name */
    public String institution;
    public String institutionName;
    /** province, city, district ids */
    public List<String> address;
    public String detailAddress;
    public String roomNum;
    public String landline;
    public String email;
    public String dept;
    public String position;
    public String isAnalysis;
    public String characteristic;
    public String researchFiled;
    public String introduction;
    /** 0 scientific research, 1 clinical */
    public int cooperate;
    public String avatar;
    /** "1" doctor, "2" regional manager, "3" dept head, "4" representative */
    public String roleTypeCode;
    /** Staff: the testing type ("1".."4") the user sells, kept as "app_testing_type" */
    public String testingType;
}
