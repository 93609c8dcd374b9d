/*
 * Describes the person being measured and converts between that description and the library's
 * BleUser. build fills the profile in one call and returns this; selfhood, adjustBodyAge and
 * measureFat are set separately and start unset, false and true. toBleUser maps gender to 1 or 0
 * and carries id, height, birthday, athlete type, clothes weight, index and secret across.
 * fromBleUser goes the other way and leaves shape, goal, indicate config and the extra flags as
 * they were. The shape and goal getters never return null.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * des：测量用户，由 QNBleApi.buildUser 构建
 */
public class QNUser {
    private String userId;
    private int height;
    /**
     * male 或 female
     */
    private String gender;
    private Date birthday;
    private int athleteType;
    private UserShape userShape;
    private UserGoal userGoal;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    private int selfhood;
    private boolean selfhoodValid;
    private boolean adjustBodyAge;
    /**
     * Starts true, so isMeasureFat reports true until setMeasureFat(false) is called.
     */
    private boolean measureFat = true;

    /**
     * Assigns every argument as given, with no checks, and returns this; a gender other than male
     * or female is stored but later makes toBleUser return null.
     */
    public QNUser build(String userId, int height, String gender, Date birthday, int athleteType,
                        UserShape userShape, UserGoal userGoal, double clothesWeight, int index,
                        int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * @return the scale's user, or null when the gender is neither male nor female. On a user scale
     * a user with index 0 is a visitor.
     */
    public BleUser toBleUser(QNUser user, boolean isUserScale) {
        int bleGender;
        // Reads gender from the argument, not from this object; the comparison is case sensitive,
        // so "Male" also yields null.
        if ("male".equals(user.gender)) {
            bleGender = 1;
        } else if ("female".equals(user.gender)) {
            bleGender = 0;
        } else {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        if (isUserScale && user.index == 0) {
            bleUser.setVisitorMode(true);
        }
        return bleUser;
    }

    public void fromBleUser(BleUser bleUser) {
        userId = bleUser.getUserId();
        height = bleUser.getHeight();
        // Any code other than 1 becomes female; for a BleUser made by toBleUser that code is only
        // ever 0, so male and female survive a round trip.
        gender = bleUser.getGender() == 1 ? "male" : "female";
        birthday = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        clothesWeight = bleUser.getClothesWeight();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public UserShape getUserShape() {
        // Null falls back to SHAPE_NONE so callers need no null check; getUserGoal does the same
        // with GOAL_NONE.
        return userShape == null ? UserShape.SHAPE_NONE : userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal == null ? UserGoal.GOAL_NONE : userGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    public boolean isIndicateDis() {
        // False when build was given no config.
        return indicateConfig != null && indicateConfig.isShowIndicate();
    }

    public boolean isSelfhoodValid() {
        return selfhoodValid;
    }

    public int getSelfhood() {
        return selfhood;
    }

    /**
     * A selfhood algorithm set here replaces the matched one when connecting.
     */
    public void setSelfhood(int selfhood) {
        this.selfhood = selfhood;
        // selfhoodValid only ever turns true, and nothing in this class resets it, so even a value
        // of 0 set here counts as valid.
        this.selfhoodValid = true;
    }

    public boolean isAdjustBodyAge() {
        return adjustBodyAge;
    }

    public void setAdjustBodyAge(boolean adjustBodyAge) {
        this.adjustBodyAge = adjustBodyAge;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }

    @Override
    public String toString() {
        return "QNUser{userId='" + userId + "', height=" + height + ", gender='" + gender
                + "', athleteType=" + athleteType + ", index=" + index + "}";
    }
}
