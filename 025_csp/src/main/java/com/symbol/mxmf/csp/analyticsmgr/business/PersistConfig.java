/*
 * Serializable settings bag holding a list of PartialModule entries and three action or type codes
 * stored as strings. It can only be created from inside its package, since the constructor is
 * package-private.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersistConfig  implements Serializable{
	private static final long serialVersionUID = -1998219219489917760L;
	private List<PartialModule> mPartialModuleList = null;
	private String mFileTransportType = "";
	private String mAnalyticsAction = "";
	private String mGroupAction = "";
	/**
	 * Replaces the empty-string field defaults with "1" for all three codes and starts with an
	 * empty module list, so a newly built object never holds the empty strings.
	 */
	PersistConfig() {
		mPartialModuleList = new ArrayList<PartialModule>();
		mFileTransportType = "1";
		mAnalyticsAction = "1";
		mGroupAction = "1";
	}

	public List<PartialModule> getPartialModuleList() {
		return mPartialModuleList;
	}

	public void setPartialModuleList(List<PartialModule> mPartialModuleList) {
		this.mPartialModuleList = mPartialModuleList;
	}

	public String getFileTransportType() {
		return mFileTransportType;
	}

	public void setFileTransportType(String mFileTransportType) {
		this.mFileTransportType = mFileTransportType;
	}

	public String getAnalyticsAction() {
		return mAnalyticsAction;
	}

	public void setAnalyticsAction(String mAnalyticsAction) {
		this.mAnalyticsAction = mAnalyticsAction;
	}

	public String getGroupAction() {
		return mGroupAction;
	}

	public void setGroupAction(String mGroupAction) {
		this.mGroupAction = mGroupAction;
	}

}
