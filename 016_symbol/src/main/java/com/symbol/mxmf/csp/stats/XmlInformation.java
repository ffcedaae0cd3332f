/*
 * Plain mutable record of seven values: id, name, version, path, order and two integer status
 * fields. The full constructor sets all seven, and each getter or setter reads or writes exactly
 * one field.
 */
package com.symbol.mxmf.csp.stats;

public class XmlInformation
{
	/**
	 * The fields are package-private, so classes in this package can read or write them directly,
	 * bypassing the setters.
	 */
	int _id;
	String _name;
	String _version;
	String _path;
	int _order;
	/**
	 * Stored as an int rather than a boolean; no range is enforced on it or on _reapplyStatus.
	 */
	int _persistIfError;
	int _reapplyStatus;
	
	// public constructor
	public XmlInformation(){}
	
	// public constructor
	public XmlInformation(int id, String name, String version, String path, int order, int persistIfError, int reapplyStatus){
		// Arguments are stored as given: null strings are accepted, and the getters return them as
		// null.
		this._id = id;
		this._name = name;
		this._version = version;
		this._path = path;
		this._order = order;
		this._persistIfError = persistIfError;
		this._reapplyStatus = reapplyStatus;
	}
	
	// getters and setters
	public int getID() {
		return this._id;
	}
	
	public String getName() {
		return this._name;
	}
	
	public String getVersion() {
		return this._version;
	}

	public String getPath() {
		return this._path;
	}
	
	public int getOrder() {
		return this._order;
	}
	public int getPersistIfError() {
		return this._persistIfError;
	}
	
	public int getReapplyStatus() {
		return this._reapplyStatus;
	}
	
	public void setID(int id) {
		this._id = id;
	}
	
	public void setName(String name) {
		this._name = name;
	}
	
	public void setVersion(String version) {
		this._version = version;
	}

	public void setPath(String path) {
		this._path = path;
	}
	
	public void setOrder(int order) {
		this._order = order;
	}
	
	public void setPersistIfError(int persistIfError) {
		this._persistIfError = persistIfError;
	}
	
	public void setReapplyStatus(int reapplyStatus) {
		this._reapplyStatus = reapplyStatus;
	}
}
