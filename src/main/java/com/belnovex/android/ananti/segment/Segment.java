/*
 * Holds user and device profile attributes as strings, one field per attribute, with no getters
 * shown. Setters that take an int store its decimal text. The cart and coupon setters can either
 * wrap a JSONArray in a fixed JSON envelope or take ready-made JSON text. Either way the result
 * goes into the same field, so the last call wins.
 */
package com.belnovex.android.ananti.segment;

import androidx.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the class and its members through code shrinking, so anything that finds these fields by
 * name still sees them under these exact names.
 */
@Keep
public final class Segment {
    private String identity;
    private String name;
    private String login_date;
    private String email;
    private String hp;//전화번호
    private String url;
    private String birth_date;
    private String gender;
    private String age;//나이
    private String grade;//회원등급
    private String grade_date;
    private String signup_date;//회원가입일
    private String adagemail;//e메일수신동의
    private String adagtext;//sms수신동의
    private String adagappush;//앱푸시 수신동의
    private String agappush;//기기 푸시 수신동의
    private String mileage;//마일리지
    private String area;//지역
    private String job;//직업
    private String ischild;//자녀존재여부

    private String firstlaunch_date;
    private String firstbuy_date;
    private String buy_date;
    private String point;//포인트
    private String coupon;

    private String marriage_date;

    private String device_model;
    private String adid;

    /**
     * Holds the int-valued extras, which exist only for indexes 0 to 4. The string-valued extras
     * run from 0 to 7.
     */
    private String extrai0;
    private String extrai1;
    private String extrai2;
    private String extrai3;
    private String extrai4;
    private String extras0;
    private String extras1;
    private String extras2;
    private String extras3;
    private String extras4;
    private String extras5;
    private String extras6;
    private String extras7;
    private String urltitle;
    /**
     * Stores JSON text shaped as {"basket":{"products":[...],"action":N}}, or whatever string
     * setCart was given.
     */
    private String basket;

    public Segment(){}


    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces any earlier cart value rather than merging with it. For example, calling
     * addCart([p1]) and then removeCart([p2]) leaves only the action 2 entry for p2. If
     * productList is null, org.json's put drops the key, so the stored text is
     * {"basket":{"action":1}}.
     */
    public void addCart(JSONArray productList) {
        try {
            JSONObject basket = new JSONObject();
            basket.put("products", productList);
            basket.put("action", 1);
            JSONObject basktObject = new JSONObject();
            basktObject.put("basket",basket);
            this.basket = basktObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the text as given, without checking that it matches the envelope that addCart and
     * removeCart build.
     */
    public void setCart(String cart) {
        this.basket = cart;
    }
    /**
     * Builds the same envelope as addCart but with action 2, and it likewise overwrites any
     * earlier cart value.
     */
    public void removeCart(JSONArray productList) {
        try {
            JSONObject basket = new JSONObject();
            basket.put("products", productList);
            basket.put("action", 2);
            JSONObject basktObject = new JSONObject();
            basktObject.put("basket",basket);
            this.basket = basktObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUrlTitle(String urltitle) {
        this.urltitle = urltitle;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLoginDate(String loginDate) {
        this.login_date = loginDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.birth_date = dateOfBirth;
    }

    /**
     * Stores the number as text, so setGender(2) keeps "2". The same conversion applies to every
     * int setter in this class.
     */
    public void setGender(int gender) {
        this.gender = String.valueOf(gender);
    }

    public void setAge(int age) {
        this.age = String.valueOf(age);
    }

    public void setGradeChangeDate(String gradeChangeDate) {
        this.grade_date = gradeChangeDate;
    }

    public void setGrade(int grade) {
        this.grade = String.valueOf(grade);
    }

    public void setSignUpDate(String signUpDate) {
        this.signup_date = signUpDate;
    }

    public void setAdAgreeEmail(int adAgreeEmail) {
        this.adagemail = String.valueOf(adAgreeEmail);
    }

    public void setAdAgreeSms(int adAgreeSms) {
        this.adagtext = String.valueOf(adAgreeSms);
    }

    public void setAdAgreePush(int adAgreePush) {
        this.adagappush = String.valueOf(adAgreePush);
    }

    public void setAgreePush(int agreePush) {
        this.agappush = String.valueOf(agreePush);
    }

    public void setMileage(int mileage) {
        this.mileage = String.valueOf(mileage);
    }

    public void setArea(int area) {
        this.area = String.valueOf(area);
    }

    public void setJob(int job) {
        this.job = String.valueOf(job);
    }


    public void setFirstLaunchDate(String firstLaunchDate) {
        this.firstlaunch_date = firstLaunchDate;
    }

    public void setFirstPurchasesDate(String firstPurchasesDate) {
        this.firstbuy_date = firstPurchasesDate;
    }

    public void setPurchasesDate(String purchasesDate) {
        this.buy_date = purchasesDate;
    }

    public void setPoint(int point) {
        this.point = String.valueOf(point);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.hp = phoneNumber;
    }

    /**
     * Produces {"coupon":{"couponItems":[...]}} and overwrites any coupon text set before. On a
     * JSON error the old value stays.
     */
    public void setCoupon(JSONArray arrayList) {
        try {
            JSONObject couponItems = new JSONObject();
            couponItems.put("couponItems", arrayList);
            JSONObject coupons = new JSONObject();
            coupons.put("coupon",couponItems);
            coupon = coupons.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes coupon JSON text directly and shares its field with the JSONArray overload.
     */
    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setMarriageDate(String marriageDate) {
        this.marriage_date = marriageDate;
    }

    public void setChild(int child) {
        this.ischild = String.valueOf(child);
    }

    /**
     * String extras go into the extrasN fields and int extras go into the separate extraiN fields.
     * As a result, setExtra0("a") and setExtra0(5) do not overwrite each other.
     */
    public void setExtra0(String extra) {
        this.extras0 = extra;
    }

    public void setExtra1(String extra) {
        this.extras1 = extra;
    }

    public void setExtra2(String extra) {
        this.extras2 = extra;
    }
    public void setExtra3(String extra) {
        this.extras3 = extra;
    }

    public void setExtra4(String extra) {
        this.extras4 = extra;
    }

    public void setExtra5(String extra) {
        this.extras5 = extra;
    }

    public void setExtra6(String extra) {
        this.extras6 = extra;
    }

    public void setExtra7(String extra) {
        this.extras7 = extra;
    }

    /**
     * The int overloads fill the extraiN fields, so an int extra can coexist with a string extra
     * of the same index.
     */
    public void setExtra0(int extra) {
        this.extrai0 = String.valueOf(extra);
    }

    public void setExtra1(int extra) {
        this.extrai1 = String.valueOf(extra);
    }

    public void setExtra2(int extra) {
        this.extrai2 = String.valueOf(extra);
    }

    public void setExtra3(int extra) {
        this.extrai3 = String.valueOf(extra);
    }

    public void setExtra4(int extra) {
        this.extrai4 = String.valueOf(extra);
    }

    public void setDeviceModel(String deviceModel) {
        this.device_model = deviceModel;
    }
}
