/*
 * Room entity for one cached user, keyed by the non-null string ucId so the table holds one row
 * per user id, with a getter and setter for every column. Room builds rows through the empty
 * constructor and the setters. The @Ignore constructor takes all twenty-six fields in declaration
 * order for code that builds a full record. No field is derived from another here, so each one
 * changes only when it is set directly.
 */
package com.cydetec.sdk.im.db.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A cached user. label is the user's label set as JSON.
 */
@Entity(tableName = "User")
public class User {
    /**
     * The empty constructor leaves this null, and the column is declared non-null, so it has to be
     * set before the row is written. A write after changing it addresses the row of the new id and
     * leaves the old row in place.
     */
    @PrimaryKey
    @NonNull
    private String ucId;
    private String ucCode;
    private String sign;
    private String remark;
    private String name;
    /**
     * Stored as given, not computed from name, so calling setName alone leaves this describing the
     * old name.
     */
    private String namePinyin;
    private String avatar;
    /**
     * sex, type, bizId and status are ints that read 0 when never set, the same as an explicit 0.
     */
    private int sex;
    private String mobile;
    /**
     * Each code field sits beside its text (org/orgCode, position/positionCode, city/cityCode).
     * The two are set independently, and nothing here keeps a pair consistent.
     */
    private String org;
    private String orgCode;
    private String position;
    private String positionCode;
    private String compPhone;
    private String homePhone;
    private String email;
    private String compCode;
    private String city;
    private String cityCode;
    private int type;
    private int bizId;
    private int status;
    private String markIcon;
    private String textIcon;
    private String label;
    /**
     * nickName, name and remark are separate columns; nothing in this class chooses which one is
     * shown.
     */
    private String nickName;

    public User() {
    }

    @Ignore
    public User(String ucId, String ucCode, String sign, String remark, String name, String namePinyin,
                String avatar, int sex, String mobile, String org, String orgCode, String position,
                String positionCode, String compPhone, String homePhone, String email, String compCode,
                String city, String cityCode, int type, int bizId, int status, String markIcon,
                String textIcon, String label, String nickName) {
        this.ucId = ucId;
        this.ucCode = ucCode;
        this.sign = sign;
        this.remark = remark;
        this.name = name;
        this.namePinyin = namePinyin;
        this.avatar = avatar;
        this.sex = sex;
        this.mobile = mobile;
        this.org = org;
        this.orgCode = orgCode;
        this.position = position;
        this.positionCode = positionCode;
        this.compPhone = compPhone;
        this.homePhone = homePhone;
        this.email = email;
        this.compCode = compCode;
        this.city = city;
        this.cityCode = cityCode;
        this.type = type;
        this.bizId = bizId;
        this.status = status;
        this.markIcon = markIcon;
        this.textIcon = textIcon;
        this.label = label;
        this.nickName = nickName;
    }

    public String getUcId() {
        return ucId;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }

    public String getUcCode() {
        return ucCode;
    }

    public void setUcCode(String ucCode) {
        this.ucCode = ucCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getCompPhone() {
        return compPhone;
    }

    public void setCompPhone(String compPhone) {
        this.compPhone = compPhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMarkIcon() {
        return markIcon;
    }

    public void setMarkIcon(String markIcon) {
        this.markIcon = markIcon;
    }

    public String getTextIcon() {
        return textIcon;
    }

    public void setTextIcon(String textIcon) {
        this.textIcon = textIcon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
