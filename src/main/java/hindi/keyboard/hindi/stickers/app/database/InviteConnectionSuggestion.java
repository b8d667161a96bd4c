/*
 * Plain mutable record for one suggested contact to invite: name, profile image URL, phone number,
 * user id, score, rank, category, timestamp, status and message. Each field has a getter and a
 * setter, and there is no other logic.
 */
package hindi.keyboard.hindi.stickers.app.database;

public class InviteConnectionSuggestion {

	private String name;
	private String profileImageUrl;
	private String phoneNumber;
	private String userId;
	/**
	 * Score, rank and timestamp are boxed, so they can be null. Unboxing a null into an int or
	 * long throws NullPointerException.
	 */
	private Integer score;
	private Integer rank;
	private String category;
	private Long timestamp;
	private String status;
	private String message;

	/**
	 * The no-argument constructor leaves every field null until the setters fill it.
	 */
	public InviteConnectionSuggestion() {}

	/**
	 * Arguments are assigned in the declared field order, so callers must pass them in that order.
	 */
	public InviteConnectionSuggestion(String name, String profileImageUrl, String phoneNumber, String userId, Integer score, Integer rank, String category, Long timestamp, String status, String message) {
		this.name = name;
		this.profileImageUrl = profileImageUrl;
		this.phoneNumber = phoneNumber;
		this.userId = userId;
		this.score = score;
		this.rank = rank;
		this.category = category;
		this.timestamp = timestamp;
		this.status = status;
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the boxed score as stored, null included.
	 */
	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
