/*
 * Serializable record of a module name and an optional level; two records are equal when their
 * names match, whatever their levels.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import java.io.Serializable;

public class PartialModule implements Serializable {
	static final long serialVersionUID = 1818110406266852300L;
	private String mModuleName;
	private String mModuleLevel;

	public PartialModule(String mModuleName) {
		this.mModuleName = mModuleName;
	}

	public String getModuleName() {
		return mModuleName;
	}

	public String getModuleLevel() {
		return mModuleLevel;
	}

	public void setModuleLevel(String mModuleLevel) {
		this.mModuleLevel = mModuleLevel;
	}

	@Override
	public boolean equals(Object o) {
		// Compares only mModuleName, so two modules with the same name but different levels count
		// as equal, for example in list lookups.
		PartialModule otherObj = (PartialModule) o;
		return otherObj.mModuleName.equals(this.mModuleName);
	}

	/**
	 * The hash uses only the module name, matching equals.
	 */
	@Override
	public int hashCode() {
		return mModuleName == null ? 0 : mModuleName.hashCode();
	}
}
