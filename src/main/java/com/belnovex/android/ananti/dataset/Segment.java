/*
 * Collects user profile attributes through setters into private fields whose names follow the
 * spellings of many SegmentKey values, such as birth_date and adagemail. There are no getters, so
 * the values can leave the object only through reflection.
 */
package com.belnovex.android.ananti.dataset;

import androidx.annotation.Keep;

@Keep
public class Segment {
    private String name;
    private String gender;
    private String birth_date;
    private String job;
    private String hp;
    private String email;
    private String adagemail;
    private String adagappush;
    private String adagtext;
    private String marriage_date;
    private String ischild;
    private String identity;
    private String adid;
    private String age;
    private String url;
    private String area;
    private String device_model;
    private String login_date;
    private String signup_date;
    private String point;
    private String mileage;
    private String grade;
    /**
     * The etc fields differ in spelling from SegmentKey's extras keys: there are six here against
     * eight there, and nothing in this class maps one onto the other.
     */
    private String etc0;
    private String etc1;
    private String etc2;
    private String etc3;
    private String etc4;
    private String etc5;

    /**
     * Setter names do not always match the field they write: setAdAgreeEmail writes adagemail,
     * setAdAgreePush writes adagappush and setAdAgreeSms writes adagtext.
     */
    public void setAdAgreeEmail(String adagemail) {
        this.adagemail = adagemail;
    }

    public void setAdAgreePush(String adagappush) {
        this.adagappush = adagappush;
    }

    public void setAdAgreeSms(String adagtext) {
        this.adagtext = adagtext;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBirthDate(String birthdate) {
        this.birth_date = birthdate;
    }

    /**
     * String.valueOf turns a null argument into the text "null", so setChild(null) stores "null"
     * while most other setters store null itself.
     */
    public void setChild(String isChild) {
        this.ischild = String.valueOf(isChild);
    }

    public void setDeviceModel(String model) {
        this.device_model = model;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEtc0(String etc0) {
        this.etc0 = etc0;
    }

    public void setEtc1(String etc1) {
        this.etc1 = etc1;
    }

    public void setEtc2(String etc2) {
        this.etc2 = etc2;
    }

    public void setEtc3(String etc3) {
        this.etc3 = etc3;
    }

    public void setEtc4(String etc4) {
        this.etc4 = etc4;
    }

    public void setEtc5(String etc5) {
        this.etc5 = etc5;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHp(String hp) {
        this.hp = hp;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Like setChild, a null job is stored as the string "null".
     */
    public void setJob(String job) {
        this.job = String.valueOf(job);
    }

    public void setLoginDate(String date) {
        this.login_date = date;
    }

    public void setMarriageDate(String marriageDate) {
        this.marriage_date = marriageDate;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setSignUpDate(String signUpDate) {
        this.signup_date = signUpDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
