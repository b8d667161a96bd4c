/*
 * Holds the user's profile fields along with two send-status codes. Both codes start as the
 * ordinal of SendStatus.NOT_SENT. toJson builds a JSON body that contains only the non-empty name,
 * birthday and gender.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import org.json.JSONObject;

public class UserProfile {

	private long id;

	private String name;

	private String gender;

	private String birthday;

	private String nickname;

	private String email;

	/**
	 * Stores the enum's ordinal, so reordering the SendStatus constants changes what any stored
	 * number means.
	 */
	private Integer createStatus = Constants.SendStatus.NOT_SENT.ordinal();

	private Integer updateStatus = Constants.SendStatus.NOT_SENT.ordinal();

	public UserProfile() {
	}

	/**
	 * The two status arguments replace the NOT_SENT defaults and may be null.
	 */
	public UserProfile(long id, String name, String gender, String birthday, String nickname, String email, Integer createStatus, Integer updateStatus) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.birthday = birthday;
		this.nickname = nickname;
		this.email = email;
		this.createStatus = createStatus;
		this.updateStatus = updateStatus;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getCreateStatus() {
		return createStatus;
	}

	public void setCreateStatus(Integer createStatus) {
		this.createStatus = createStatus;
	}

	public Integer getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(Integer updateStatus) {
		this.updateStatus = updateStatus;
	}

	/**
	 * Empty fields are left out, and nickname and email are never written. For example, name "x"
	 * with an empty birthday and gender gives {"name":"x"}, and an empty profile gives "{}". If a
	 * put throws, the stack trace is printed and the keys added so far are still returned.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (StringUtils2.isNotEmpty(this.name)) {
				jsonObject.put("name", this.name);
			}
			if (StringUtils2.isNotEmpty(this.birthday)) {
				jsonObject.put("birthday", this.birthday);
			}
			if (StringUtils2.isNotEmpty(this.gender)) {
				jsonObject.put("gender", this.gender);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/** The ProfileImagePath column. */
	public String getProfileImagePath() {
		return nickname;
	}

	/** The ProfileImageUrl column. */
	public String getProfileImageUrl() {
		return email;
	}
}
