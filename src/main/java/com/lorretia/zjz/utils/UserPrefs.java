/*
 * Keeps the signed-in user's profile fields and login status in a preferences store named
 * "user_info", one key per field, through SharedPrefsWrapper. When a key is absent, getters fall
 * back to empty strings, to 0 for integers, and to 1 for login status. getInstance hands out one
 * shared instance, while the public constructor can make more that open the same store.
 */
package com.lorretia.zjz.utils;

import com.lorretia.zjz.bean.login.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserPrefs {
	SharedPrefsWrapper prefs;


	/**
	 * These strings are the stored key names; renaming one makes previously saved values
	 * unreadable under the new key.
	 */
	String nickNameKey = "userNickName";
	String genderKey = "gender";
	String mobileKey = "mobile";
	String avatarKey = "avatar";
	String signatureKey = "userSignature";
	String wxOpenIdKey = "wxOpenId";
	String qqOpenIdKey = "qqOpenId";
	String weiBoOpenIdKey = "weiBoOpenId";
	String idKey = "id";
	String loginStatusKey = "loginStatus";

	private static UserPrefs instance;

	public static UserPrefs getInstance(){
		// Created on the first call and reused afterwards.
		if(instance == null){
			instance = new UserPrefs();
		}
		return instance;
	}

	{
		// The instance initializer runs before every constructor body, so each instance, however
		// built, has prefs set.
		prefs = new SharedPrefsWrapper("user_info");
	}

	/**
	 * @return 用户昵称
	 */
	public String getNickname() {
		return prefs.getString(nickNameKey, "");
	}

	/**
	 * @param nickname 用户昵称
	 */
	public void setNickname(String nickname) {
		prefs.putString(nickNameKey, nickname);
	}

	/**
	 * @return 性别
	 */
	public int getGender() {
		return prefs.getInt(genderKey,0);
	}

	/**
	 * @param gender 性别
	 */
	public void setGender(int gender) {
		prefs.putInt(genderKey, gender);
	}


	/**
	 * @return 手机号
	 */
	public String getMobile() {
		return prefs.getString(mobileKey, "");
	}

	/**
	 * @param mobile 手机号
	 */
	public void setMobile(String mobile) {
		prefs.putString(mobileKey, mobile);
	}


	/**
	 * @return 头像
	 */
	public String getAvatar() {
		return prefs.getString(avatarKey, "");
	}

	/**
	 * @param avatarUrl 头像
	 */
	public void setAvatar(String avatarUrl) {
		prefs.putString(avatarKey, avatarUrl);
	}

	/**
	 * @return 签名
	 */
	public String getSignature() {
		return prefs.getString(signatureKey, "");
	}

	/**
	 * @param signature 签名
	 */
	public void setSignature(String signature) {
		prefs.putString(signatureKey, signature);
	}


	/**
	 * @return 微信openid
	 */
	public String getWxOpenId() {
		return prefs.getString(wxOpenIdKey, "");
	}

	/**
	 * @param wxOpenId 微信openid
	 */
	public void setWxOpenId(String wxOpenId) {
		prefs.putString(wxOpenIdKey, wxOpenId);
	}

	/**
	 * @return qq openid
	 */
	public String getQqOpenId() {
		return prefs.getString(qqOpenIdKey, "");
	}

	/**
	 * @param qqOpenId qq openid
	 */
	public void setQqOpenId(String qqOpenId) {
		prefs.putString(qqOpenIdKey, qqOpenId);
	}


	/**
	 * @return 用户id
	 */
	public int getUserId() {
		// Reads the same key that setId writes.
		return prefs.getInt(idKey, 0);
	}

	/**
	 * @param userId 用户id
	 */
	public void setId(int userId) {
		prefs.putInt(idKey, userId);
	}


	/**
	 * @return 微博openid
	 */
	public String getWeiBoOpenId() {
		return prefs.getString(weiBoOpenIdKey, "");
	}

	/**
	 * @param weiBoOpenId 微博openid
	 */
	public void setWeiBoOpenId(String weiBoOpenId) {
		prefs.putString(weiBoOpenIdKey, weiBoOpenId);
	}


	/**
	 * @return 登录状态，默认是1
	 */
	public int getLoginStatus() {
		return prefs.getInt(loginStatusKey, 1);
	}

	/**
	 * @param loginStatus 登录状态，默认是1
	 */
	public void setLoginStatus(int loginStatus) {
		prefs.putInt(loginStatusKey, loginStatus);
	}

	/**
	 * Writes only nickname, gender and avatar; mobile, the ids, signature and login status keep
	 * their stored values.
	 */
	public void saveUserInfo(User user){
		setNickname(user.getNickname());
		setGender(user.getGender());
		setAvatar(user.getAvatar());
	}

	public void clearAll(){
		// Removes every key, so afterwards each getter returns its default, including 1 from
		// getLoginStatus.
		prefs.clear();
	}

	public String getTodayDate(){
		//获取当前系统时间
		Date date = new Date(System.currentTimeMillis());
		//格式化日期为字符串
		SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
		// Formats the current moment in the device's default time zone as a four-digit year, month
		// and day joined by hyphens.
		return CurrentTime.format(date);
	}

	public UserPrefs(){}


}
