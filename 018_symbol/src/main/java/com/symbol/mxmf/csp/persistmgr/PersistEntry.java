package com.symbol.mxmf.csp.persistmgr;

/**
 * The PersistEntry class contains all the data for a record to be persisted
 */
public class PersistEntry {
   
	int recordId;
	String persistName;
	String version;
	String description;
	int order;
	int ifError;
	int action;
	int profileMethod;
	String profileFile;
	String profileData;
     
    // Empty constructor
    public PersistEntry(){
         
    }
    
    public PersistEntry(int recordId,
	    		String persistName, 
	    		String version,
	    		String description,
	    		int order,
	    		int ifError,
	    		int action,
	    		int profileMethod,
	    		String profileFile,
	    		String profileData){
    	
    	this.recordId = recordId;
    	this.persistName = persistName;
    	this.version = version;
    	this.description = description;
    	this.order = order;
    	this.ifError = ifError;
    	this.action = action;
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
    
    public void setDescription(String description) {
  	   this.description = description;
    }
    
    public String getDescription() {
 	   return description;
    }
    
    public void setAction(int action) {
  	   this.action = action;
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
    
    public int getAction() {
 	   return action;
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
