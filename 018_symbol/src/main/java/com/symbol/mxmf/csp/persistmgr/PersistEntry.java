/*
 * Holds the fields of one persisted XML record as plain package-visible state with getters and
 * setters, built either by the full constructor or by the empty one followed by setters.
 * PersistManager reads the order, name and version to form file names of the form
 * order-name-version.xml, and renders the other fields into response XML.
 */
package com.symbol.mxmf.csp.persistmgr;

/**
 * The PersistEntry class contains all the data for a record to be persisted
 */
public class PersistEntry {
   
	int recordId;
	String persistName;
	String version;
	String path;
	/**
	 * Two-digit slot in the file name: PersistManager pads a single digit, so order 5 gives "05",
	 * and uses "99" for any value longer than two characters.
	 */
	int order;
	int ifError;
	/**
	 * ReapplyTask reapplies the record only when this is 1; when it is 0, the responses
	 * PersistManager builds add a second block with PersistAction 4.
	 */
	int reapply;
	/**
	 * Method 1 pairs with profileData and method 2 with profileFile, as the validators in
	 * PersistManager check.
	 */
	int profileMethod;
	String profileFile;
	String profileData;
     
    // Empty constructor
    public PersistEntry(){
         
    }
    
    public PersistEntry(int recordId,
	    		String persistName, 
	    		String version,
	    		String path,
	    		int order,
	    		int ifError,
	    		int reapply,
	    		int profileMethod,
	    		String profileFile,
	    		String profileData){
    	
    	this.recordId = recordId;
    	this.persistName = persistName;
    	this.version = version;
    	this.path = path;
    	this.order = order;
    	this.ifError = ifError;
    	this.reapply = reapply;
    	this.profileMethod = profileMethod;
    	this.profileFile = profileFile;
    	this.profileData = profileData;
     
    }
    
    public int getRecordId() {
 	   return recordId;
    }
    
    public void setRecordId(int recordId) {
 	   this.recordId = recordId;
    }
    
    public void setPersistName(String persistName) {
  	   this.persistName = persistName;
    }
    
    public String getPersistName() {
 	   return persistName;
    }
    
    public void setOrder(int order) {
  	   this.order = order;
    }
    
    public void setVersion(String version) {
  	   this.version = version;
    }
    
    public String getVersion() {
 	   return version;
    }
    
    public void setIfError(int ifError) {
  	   this.ifError = ifError;
    }
    
    public void setPath(String path) {
  	   this.path = path;
    }
    
    public String getPath() {
 	   return path;
    }
    
    public void setReapply(int reapply) {
  	   this.reapply = reapply;
    }
    
    public void setProfileFile(String profileFile) {
   	   this.profileFile = profileFile;
    }
    
    public int getOrder() {
 	   return order;
    }
    
    public void setProfileMethod(int profileMethod) {
    	   this.profileMethod = profileMethod;
     }

    
    public void setProfileData(String profileData) {
  	   this.profileData = profileData;
    }
    
    public int getIfError() {
 	   return ifError;
    }
    
    public int getReapply() {
 	   return reapply;
    }
    
    public int getProfileMethod() {
    	   return profileMethod;
     }
    
    public String getProfileFile() {
  	   return profileFile;
    }
    
    public String getProfileData() {
   	   return profileData;
     }
    
}
