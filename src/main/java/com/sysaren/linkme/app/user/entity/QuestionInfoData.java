/*
 * Serializable user data that adds a list of questions, one selected question, a boolean flag and
 * the safecode string to the fields inherited from UserData.
 */
package com.sysaren.linkme.app.user.entity;

import com.sysaren.linkme.lib.bisauth.entity.UserData;

import java.io.Serializable;
import java.util.List;

public class QuestionInfoData extends UserData implements Serializable{

	private static final long serialVersionUID = -26134027507792845L;
	public List<QuestionInfo> question;
	public QuestionInfo questionInfo;
	public boolean quFlag;
	/**
	 * 是否需要输入安全码
	 */
	public String safecode;

	/**
	 * Static nested, so a serialized QuestionInfo holds no reference to an enclosing
	 * QuestionInfoData; it has no toString override, so the outer toString prints each entry's
	 * default identity text.
	 */
	public static class QuestionInfo implements Serializable {

		private static final long serialVersionUID = 827592445677451754L;
		public String qid;
		public String qDiscription;
	}

	@Override
	public String toString() {
		return "QuestionInfoData [question=" + question + ", questionInfo="
				+ questionInfo + ", quFlag=" + quFlag + ", safecode="
				+ safecode + "]";
	}
	
}
