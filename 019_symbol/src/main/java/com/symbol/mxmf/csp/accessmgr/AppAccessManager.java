package com.symbol.mxmf.csp.accessmgr;

import android.os.RemoteException;
import android.util.Log;

import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.proxyframework.IAppLockoutService;

import java.util.List;

/**
 *
 *           This class is used to manage access permissions by apps for other apps and manage
 *           business users
 *
 *           This class is used by MxAccessMngrCSPService to allow access permissions by apps for other apps
 *           and manage business users
 */

public class AppAccessManager {
	/**
	 * Both service fields are static, so every constructor call replaces the service seen by all
	 * existing instances.
	 */
	private static  IAppLockoutService appLockoutService;
	private static  IMultiUserManager multiUserManager;
	private static String tag = "MxAccessMngrCSPService";
	
	//constructor for CSP processing
	public AppAccessManager(IAppLockoutService appLockoutService) {
		// This constructor leaves multiUserManager as whatever an earlier instance set, possibly
		// null, so the user methods need the two-argument constructor to have run.
		this.appLockoutService = appLockoutService;
	}

	//constructor for CSP processing
	public AppAccessManager(IAppLockoutService appLockoutService,
			IMultiUserManager multiUserManager) {
		this.appLockoutService = appLockoutService;
		this.multiUserManager = multiUserManager;
	}

	// Check in the list if the input element is present
	private boolean isInList(List list, String val) {
		return list.contains(val);
	}

	//Remove the application name from the specified app lock group
	private boolean removeAppFromGroup(String grpName, String appName) throws RemoteException {
		if (isInList(appLockoutService.getApplicationsInGroup(grpName), appName)) {
			return appLockoutService.deleteApplicationFromGroup(grpName, appName);
		} else
			return false;
	}

	//Add the user to app lock group 
	private boolean addUserToExistingGroup(String user, String grp) {

		try {
				if (isInGroupList(appLockoutService.getGroups(), grp)) {
					try {
						return appLockoutService.addUserToGroup(grp, user);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// This returns false when the group does not exist or either remote call fails, so a
		// missing group is reported as failure.
		return false;

	}

	//Delete the specified group
	private boolean deleteExistingGroup(String grp) throws RemoteException {
		if (isInGroupList(appLockoutService.getGroups(), grp)) {
			return appLockoutService.deleteGroup(grp);
		} else
			return false;
	}

	//Delete the user if it exists
	private boolean deleteUserIfPresent(String user) throws RemoteException {
		if (isListed(multiUserManager.getUsers() , user)) {
			return multiUserManager.deleteUser(user);
		} else {

			// A user that is not present counts as deleted, so repeated deletion requests succeed.
			return true;

	}
	}

	/*
	 * This method removes any extra spaces in a comma separated list and
	 * returns them as a list with no spaces between the elements
	 */
	public String trimCommaList(String appList) {

		String retVal = new String();
		int len;
		// String.split drops trailing empty strings, so "a,b," yields two entries, while ",,"
		// yields an empty array and the next loop is skipped.
		String[] appArray = appList.split(",");
		for (len = 0; len < appArray.length - 1; len++) {
			retVal = retVal + appArray[len].trim() + ",";
		}
		// An input that split turns into an empty array, such as ",", makes this index -1 and
		// throws ArrayIndexOutOfBoundsException; an empty string still yields one empty entry.
		retVal = retVal + appArray[appArray.length - 1].trim();
		return retVal;
	}

	//Deletes all groups
	public boolean deleteAllGroups() throws RemoteException {

		boolean retval = true;

		List groupList = appLockoutService.getGroups();

		// The non-short-circuit & keeps deleting the remaining groups after one deletion fails;
		// the result is false if any failed.
		for (int i = 0; i < groupList.size(); i++)
			retval = retval
					& appLockoutService.deleteGroup((String) groupList.get(i));

		return retval;

	}

	//Remove a comma separated list of application from the app lock group 
	public boolean removeAppsFromGroup(String group, String apps)
			throws RemoteException {
		String[] appList;
		boolean retval = true;

		apps = trimCommaList(apps);
		appList = apps.split(",");
		// Items are processed from last to first, and the result is the AND of all of them, so
		// every item is attempted even after a failure.
		for (int len = appList.length; len > 0; len--)
			retval = retval & removeAppFromGroup(group, appList[len - 1]);

		return retval;
	}

	//Check if group name is present in the list
	public boolean isInGroupList(List list, String val) {

		return list.contains(val);

	}

	//Get comma separated list of applications in a group 
	public  String getAppsInGroup(String group) throws RemoteException {
		String retVal = new String();

		retVal = "";
		List groupList = appLockoutService.getApplicationsInGroup(group);
		int len = groupList.size();
		if (len > 0) {
			String res = "";
			for (int k = 0; k < len - 1; k++) {
				res = res + groupList.get(k) + ",";
			}
			res = res + groupList.get(len - 1);
			retVal = res;
		}
		return retVal;
	}

	//Delete all user accounts
	public boolean deleteAllUsers() throws RemoteException {

		boolean retval = true;

		List userList = multiUserManager.getUsers();

		for (int i = 0; i < userList.size(); i++)
			retval = retval & multiUserManager.deleteUser((String) userList.get(i));

		return retval;
	}

	//Add a group of apps a comma separated list to the specified app lock group
	public boolean addAppsToGroup(String group, String apps)
			throws RemoteException {
		String[] appList;
		boolean retval = true;

		apps = trimCommaList(apps);
		appList = apps.split(",");

		int len = appList.length;

		// The group contents are read once before the loop, so a name repeated in the input is
		// added once per occurrence.
		List groupList = appLockoutService.getApplicationsInGroup(group);
		for (; len > 0; len--)
			if (!isInList(groupList, appList[len - 1]))
				retval = retval
						& appLockoutService.addApplicationToGroup(group,
								appList[len - 1]);

		return retval;
	}

	//Checks in the list if the input element is present
	public boolean isListed(List list, String val) {

		return list.contains(val);

	}

	//Allows apps from the default user group and the COMMON group to submit xml
	public boolean allowDefaultApps() throws RemoteException {
		boolean retval = true;
		// This fixed group name must match the one the lockout service uses for its default user
		// group.
		List defaultlist = appLockoutService.getApplicationsInGroup("__default__user__group__");
		int len = defaultlist.size();

		while (len > 0) {
			String appName = (String) defaultlist.get(len - 1);

			if (!appLockoutService.isAppAllowedToSubmitXml(appName))
				retval = retval & appLockoutService.addAppToAllowedXml(appName);
			len--;
		}

		List commonlist = appLockoutService.getApplicationsInGroup("COMMON");
		len = commonlist.size();

		while (len > 0) {
			String appName = (String) commonlist.get(len - 1);

			if (!appLockoutService.isAppAllowedToSubmitXml(appName))
				retval = retval & appLockoutService.addAppToAllowedXml(appName);
			len--;
		}

		return retval;
	}

	//Removes all apps from a given group
	public boolean removeAllAppsFromGroup(String group) throws RemoteException {
		boolean retval = true;

		// The list is fetched again on every pass because each removal shrinks it; if a removal
		// leaves the app in place, this loop never ends.
		while (appLockoutService.getApplicationsInGroup(group).size() > 0) {
				retval = retval
						& removeAppFromGroup(group, (String) appLockoutService.getApplicationsInGroup(group).get(0));
			}

		return retval;
	}

	//Adds the user to each group in a comma separated list
	public boolean addUserToGroups(String user, String groups)
	{
		String[] groupList;
		boolean retval = true;

		groups = trimCommaList(groups);
		groupList = groups.split(",");

		// The user is passed to addUserToExistingGroup with each name here as its group
		// argument.
		for (int len = groupList.length; len > 0; len--)
			retval = retval & addUserToExistingGroup(user, groupList[len - 1]);

		return retval;
	}

	//Get a comma separated list of APPs allowed to submit xml
	public String getAllowedAppsXml() throws RemoteException{

		String retVal = null;

		// A null result means the binder is unavailable, which is distinct from an empty list when
		// lockout is on but nothing is allowed.
		if( appLockoutService == null){
			Log.i(tag,"Applockout service is null -- Didn't get binder object");
			retVal = null;			
		}else if ( appLockoutService.isAppLockEnabled() ){

			retVal="";
			List applist = appLockoutService.getAllAllowedAppsXml();
			int len = applist.size();


			if (len > 0)
			{
				String res = "";
				int k =0;

				res = "";
				for ( k = 0; k < len - 1; k++) {
					res = res + applist.get(k) + ",";
				}
				res = res + applist.get(len - 1);
				retVal = res;
			}
		}else
			retVal = "*.*";

		return retVal;
	}

	//Delete a comma separated list of groups 
	public boolean deleteGroups(String groups) throws RemoteException {
		
		String[] groupList;
		boolean retval = true;

		groups = trimCommaList(groups);
		groupList = groups.split(",");
		for (int len = groupList.length; len > 0; len--) {
				retval = retval & deleteExistingGroup(groupList[len - 1]);
			}

		return retval;

	}

	//Creates a new group if not already created 
	public boolean addGroupIfAbsent(String group) throws RemoteException {

		if (!isInGroupList(appLockoutService.getGroups(), group))
			return appLockoutService.addGroup(group);
		else
			return true;
	}

	//Delete a comma separated list of users 
	public boolean deleteUsers(String users) throws RemoteException {

		String[] userList;
		boolean retval = true;

		users = trimCommaList(users);
		userList = users.split(",");
		for (int len = userList.length; len > 0; len--) {
			retval = retval
					& deleteUserIfPresent(userList[len - 1]);
		}

		return retval;

	}

	//Add a comma separated list of APPs to allowed xml list
	public boolean addSubmitXmlPackages(String apps) throws RemoteException {

		String[] appList;
		boolean retval = true;

		apps = trimCommaList(apps);

		appList = apps.split(",");

		int len = appList.length;

		for (; len > 0; len--) {
			if (!appLockoutService.isAppAllowedToSubmitXml(appList[len - 1]))
				retval = retval
						& appLockoutService.addAppToAllowedXml(appList[len - 1]);
		}

		return retval;
	}

	//Remove a comma separated list of APPs to allowed xml list
	public boolean deletePackagesFromSubmitXml(String apps) throws RemoteException {

		String[] appList;
		boolean retval = true;

		apps = trimCommaList(apps);

		appList = apps.split(",");

		for (int len = appList.length; len > 0; len--) {
			// This stops at the first app that is not on the allowed list, and apps already
			// removed in earlier iterations stay removed.
			if (!appLockoutService.isAppAllowedToSubmitXml(appList[len - 1]))
				return false;
			retval = retval
					& appLockoutService.removeAddedAppFromAllowedXml(appList[len - 1]);
		}

		return retval;
	}


	//Checks if an individual app is allowed to submit xml  
	public String isAppAllowed(String app) throws RemoteException{

		String retVal = null;

		if (appLockoutService == null) {
			Log.i(tag,"Applockout service is null -- Didn't get binder object");
			retVal = null;
		}else if (appLockoutService.isAppLockEnabled() == true) {
			if (appLockoutService.isAppAllowedToSubmitXml(app)) {
				retVal = Boolean.toString(true);
			} else if (appLockoutService.hasValidSignature(app) == 0) {
				retVal = Boolean.toString(true);
			} else
				retVal = Boolean.toString(false);

		} else
			//If app lockout feature is not enabled then any app can submit xml 
			retVal = Boolean.toString(true);


		return retVal;
	}
}
