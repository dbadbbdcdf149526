/*
 * ORMLite entity for tb_user, the user stored on the device: session data from the visit call, the
 * login token and profile fields. Fields are public and most have setters. id must be set to the
 * single-row key before saving so that each save targets the same row.
 */
package com.teltavia.nanan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息表，只有一行（id = 1）
 */
@DatabaseTable(tableName = "tb_user")
public class UserClass {
	/**
	 * The caller supplies this value; it is not generated. An object saved without setId keeps 0
	 * and lands in a different row from id 1.
	 */
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public String sessionId;// 会话id（userVisit返回）
	@DatabaseField
	public String phoneCode;// 设备编号（userVisit返回）
	@DatabaseField
	public String token;// 登录令牌，非空即已登录
	@DatabaseField
	public String username;
	@DatabaseField
	public String nickname;
	@DatabaseField
	public String img_url;// 头像
	@DatabaseField
	public String sex;// 保密/男/女
	@DatabaseField
	public String telephone;
	@DatabaseField
	public String email;
	/**
	 * is_login is stored alongside token, and nothing in this class keeps the two consistent.
	 */
	@DatabaseField
	public int is_login;
	@DatabaseField
	public int login_type;// 0 账号登录，1 第三方登录

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}
}
