/*
 * Holds one comment-style message: the commenting user's name, picture URL, text and date, a reply
 * flag, the main item's id, name, content and date, and a read flag. It is a plain holder with no
 * parcel support. The id and reply flag are ints, and all the other fields are strings.
 */
package com.veldaria.android.bean;

public class CricleMessage {
	private int id;
	private String comUserName;
	private String comUserImageURL;
	private String comUserContent;
	private String comDate;
	/**
	 * An int flag; this class does not define which values mean a reply.
	 */
	private int isReply;
	private String mainID;
	private String mainName;
	private String mainContent;
	private String mainDate;
	private String isread;// 是否已读

	/**
	 * Leaves the ints at 0 and the strings null until the setters run.
	 */
	public CricleMessage() {
	}

	/**
	 * This shorter constructor leaves mainContent and isread null.
	 */
	public CricleMessage(int id, String comUserName, String comUserImageURL,
			String comUserContent, String comDate, int isReply, String mainID,
			String mainName,String mainDate) {
		super();
		this.id = id;
		this.comUserName = comUserName;
		this.comUserImageURL = comUserImageURL;
		this.comUserContent = comUserContent;
		this.comDate = comDate;
		this.isReply = isReply;
		this.mainID = mainID;
		this.mainName = mainName;
		this.mainDate = mainDate;
	}

	/**
	 * This constructor sets all eleven fields.
	 */
	public CricleMessage(int id, String comUserName, String comUserImageURL,
			String comUserContent, String comDate, int isReply, String mainID,
			String mainName, String mainContent, String mainDate, String isread) {
		super();
		this.id = id;
		this.comUserName = comUserName;
		this.comUserImageURL = comUserImageURL;
		this.comUserContent = comUserContent;
		this.comDate = comDate;
		this.isReply = isReply;
		this.mainID = mainID;
		this.mainName = mainName;
		this.mainContent = mainContent;
		this.mainDate = mainDate;
		this.isread = isread;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComUserName() {
		return comUserName;
	}

	public void setComUserName(String comUserName) {
		this.comUserName = comUserName;
	}

	public String getComUserImageURL() {
		return comUserImageURL;
	}

	public void setComUserImageURL(String comUserImageURL) {
		this.comUserImageURL = comUserImageURL;
	}

	public String getComUserContent() {
		return comUserContent;
	}

	public void setComUserContent(String comUserContent) {
		this.comUserContent = comUserContent;
	}

	public String getComDate() {
		return comDate;
	}

	public void setComDate(String comDate) {
		this.comDate = comDate;
	}

	public int getIsReply() {
		return isReply;
	}

	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}

	public String getMainID() {
		return mainID;
	}

	public void setMainID(String mainID) {
		this.mainID = mainID;
	}

	public String getMainName() {
		return mainName;
	}

	public void setMainName(String mainName) {
		this.mainName = mainName;
	}

	public String getMainContent() {
		return mainContent;
	}

	public void setMainContent(String mainContent) {
		this.mainContent = mainContent;
	}

	public String getMainDate() {
		return mainDate;
	}

	public void setMainDate(String mainDate) {
		this.mainDate = mainDate;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

}
