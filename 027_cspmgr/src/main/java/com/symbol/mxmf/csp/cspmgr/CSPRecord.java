package com.symbol.mxmf.csp.cspmgr;

/**
 * The Class CSPRecord.
 */
public class CSPRecord {


	/** The csp characteristic. */
	private String CSP_Characteristic;
	
	/** The csp package. */
	private String CSP_Package;
	
	/** The csp class. */
	private String CSP_Class;
	
	/** The csp priority order. */
	private String CSP_PriorityOrder;
	
	/** The csp dsd file. */
	private String CSP_DsdFile;
	
	/** The csp dsd path. */
	private String CSP_DsdPath;
	
	/** The csp version name. */
	private String CSP_VersionName;
	
	/** The csp type. */
	private String CSP_Type;
	
	/** The csp encrypted parameter. */
	private String CSP_EncryptedParm;	
	
	
	/**
	 * Sets the cSP_ characteristic.
	 *
	 * @param intputStr the new cSP_ characteristic
	 */
	public void setCSP_Characteristic(String intputStr){CSP_Characteristic=intputStr;}
	
	/**
	 * Gets the cSP_ characteristic.
	 *
	 * @return the cSP_ characteristic
	 */
	public String getCSP_Characteristic(){return CSP_Characteristic;}	
	

	/**
	 * Sets the cSP_ package.
	 *
	 * @param intputStr the new cSP_ package
	 */
	public void setCSP_Package(String intputStr){CSP_Package=intputStr;}
	
	/**
	 * Gets the cSP_ package.
	 *
	 * @return the cSP_ package
	 */
	public String getCSP_Package(){return CSP_Package;}	
	
	/**
	 * Sets the cSP_ class.
	 *
	 * @param intputStr the new cSP_ class
	 */
	public void setCSP_Class(String intputStr){CSP_Class=intputStr;}
		
	/**
	 * Gets the cSP_ class.
	 *
	 * @return the cSP_ class
	 */
	public String getCSP_Class(){return CSP_Class;}	
	
	/**
	 * Sets the cSP_ priority order.
	 *
	 * @param intputStr the new cSP_ priority order
	 */
	public void setCSP_PriorityOrder(String intputStr){CSP_PriorityOrder=intputStr;}
		
	/**
	 * Gets the cSP_ priority order.
	 *
	 * @return the cSP_ priority order
	 */
	public String getCSP_PriorityOrder(){return CSP_PriorityOrder;}	
	
	/**
	 * Sets the cSP_ dsd file.
	 *
	 * @param intputStr the new cSP_ dsd file
	 */
	public void setCSP_DsdFile(String intputStr){CSP_DsdFile=intputStr;}
		
	/**
	 * Gets the cSP_ dsd file.
	 *
	 * @return the cSP_ dsd file
	 */
	public String getCSP_DsdFile(){return CSP_DsdFile;}	
	
	/**
	 * Sets the cSP_ dsd path.
	 *
	 * @param intputStr the new cSP_ dsd path
	 */
	public void setCSP_DsdPath(String intputStr){CSP_DsdPath=intputStr;}
		
	/**
	 * Gets the cSP_ dsd path.
	 *
	 * @return the cSP_ dsd path
	 */
	public String getCSP_DsdPath(){return CSP_DsdPath;}	
	
	/**
	 * Sets the cSP_ version name.
	 *
	 * @param intputStr the new cSP_ version name
	 */
	public void setCSP_VersionName(String intputStr){CSP_VersionName=intputStr;}
		
	/**
	 * Gets the cSP_ version name.
	 *
	 * @return the cSP_ version name
	 */
	public String getCSP_VersionName(){return CSP_VersionName;}	
	
	/**
	 * Sets the cSP_ type.
	 *
	 * @param intputStr the new cSP_ type
	 */
	public void setCSP_Type(String intputStr){CSP_Type=intputStr;}
		
	/**
	 * Gets the cSP_ type.
	 *
	 * @return the cSP_ type
	 */
	public String getCSP_Type(){return CSP_Type;}	
	
	/**
	 * Sets the cSP_ encrypted parm.
	 *
	 * @param intputStr the new cSP_ encrypted parm
	 */
	public void setCSP_EncryptedParm(String intputStr){CSP_EncryptedParm=intputStr;}
		
	/**
	 * Gets the cSP_ encrypted parm.
	 *
	 * @return the cSP_ encrypted parm
	 */
	public String getCSP_EncryptedParm(){return CSP_EncryptedParm;}	
	
	/**
	 * Printall.
	 */
	public void printall(){
	}	
}
