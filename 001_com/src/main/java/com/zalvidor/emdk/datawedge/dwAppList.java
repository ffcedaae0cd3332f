/*
 * Shows the package/activity associations of one profile and lets the user add or delete them.
 * onCreate reads pid and profilename from the intent extras into static fields, opens the app-list
 * database, and fillData loads the rows into a CursorAdapter. Adding runs two dialogs in turn.
 * selectApp picks an installed package, then selectActivity picks one of its activities or "*" for
 * the whole package. The pick is stored only when no profile already owns that package/activity
 * pair; otherwise a message box names the owner. Deleting goes through the context menu and
 * reloads the list.
 */
package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

public class dwAppList extends ListActivity {

private static final String TAG = dwAppList.class.getSimpleName();
/**
 * These fields are static, so if an intent arrives without extras, pid and profilename keep the
 * values an earlier instance stored.
 */
private static Integer pid;
private static String profilename;
private static dwAppListDbAdapter dbHelper = null;
private static dwProfilesDbAdapter profdbHelper = null;
public static boolean DEBUG = false;
private Cursor cursor = null;
private CustomAdapter adapter = null;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dw_applist);
	Bundle extras = getIntent().getExtras(); 
	if (extras != null)
	{
		pid = extras.getInt("pid");
		profilename = extras.getString("profilename");
		setTitle(profilename + " associations");
	}
	
	dbHelper = dwAppListDbAdapter.getInstance(this);
	dbHelper.open();
	profdbHelper = dwProfilesDbAdapter.getInstance(this);
    fillData();
	registerForContextMenu(getListView());
}

/**
 * Closes the previous cursor before querying again and builds a fresh adapter around the new
 * cursor, so a reload after an add or delete does not leave the old cursor open.
 */
private void fillData()
{
	if(cursor != null)
		cursor.close();
	
	if(dbHelper != null)
	{
		cursor = dbHelper.fetchAllApps(pid);
		if(cursor != null)
		{
			adapter = new CustomAdapter(this,cursor);
			setListAdapter(adapter);
		}				
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {	
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.dw_menu_applist, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean handled = true;
	switch(item.getItemId())
	{
	case R.id.new_app:
		selectApp();
	
		break;
	default:
		handled = super.onOptionsItemSelected(item);
		
	}
	return handled;
}

@Override
public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
{
	super.onCreateContextMenu(menu, v, menuInfo);
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.dw_context_menu_applist, menu);
}

@Override
public boolean onContextItemSelected(MenuItem item)
{
	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	boolean handled = true;
	switch(item.getItemId())
	{
	case R.id.delete_app:
		if(dbHelper != null && info != null)
			dbHelper.deleteApp((int)info.id);
		fillData();
		break;
	default:
		handled = super.onContextItemSelected(item);
		
	}		
	return handled;
}


/**
 * Offers every installed package by package name, in the order PackageManager returns them. The
 * index of the chosen row maps straight back into apps.
 */
private void selectApp()
{
	// Get all applications in the device	
    final PackageManager pm = getApplicationContext().getPackageManager(); 
    List<ApplicationInfo> appinfo = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
    
    final String[] apps = new String[appinfo.size()];
    
    for(int i = 0; i < appinfo.size(); i++)
    	apps[i] = appinfo.get(i).packageName;
        	
	ListAdapter adapter = new ArrayAdapter<String>(
	        dwAppList.this, 
            android.R.layout.select_dialog_item,
            android.R.id.text1, apps){
        // If the icon lookup fails, d stays null and the row shows text with no icon. Icons are
        // drawn at fixed 64x64 pixel bounds.
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView tv = (TextView)v.findViewById(android.R.id.text1);
            Drawable d = null;
            try
            {
            	d = pm.getApplicationIcon(apps[position]);  //get image icon based on pm
                d.setBounds(0, 0, 64, 64);	//set your own bounds
    	                
            }
            catch(Exception e)
            {
            	if(DEBUG)e.printStackTrace();
            }
            
            tv.setCompoundDrawables(d, null, null, null);		//set drawable,left
            // Converts 5 dp to pixels, rounding to the nearest value: at density 1.5, 5*1.5+0.5 =
            // 8.0 gives 8; at density 2.0, 10.5 truncates to 10.
            int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
            tv.setCompoundDrawablePadding(dp5);
            return v;
        }
    };

    new AlertDialog.Builder(dwAppList.this)
    .setTitle(R.string.select_app)
    .setAdapter(adapter, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {                    
			selectActivity(apps[which]);
            }		            
        }).show();
}

/**
 * Entry 0 is always "*", which stands for the whole package, and the real activities follow
 * shifted by one place. For example, a package with 3 activities gives a 4-entry list.
 */
private void selectActivity(final String packageName)
{
	// Get all activities of the package
    final PackageManager pm = getApplicationContext().getPackageManager();
    try
    {
        PackageInfo pkginfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        
        ActivityInfo[] activityInfos = pkginfo.activities;
        
        // activities is null when the package declares no activities. In that case no dialog opens
        // and a message box names the package instead.
        if(activityInfos != null)
        {
	        final String[] activitynames = new String[activityInfos.length + 1];
	        
	        activitynames[0] = "*";
	        final String[] activity = activitynames;
	        
	        for(int j = 0; j < activityInfos.length; j++)
	        	activitynames[j+1] = activityInfos[j].name;
	        	            
	        ListAdapter adapter = new ArrayAdapter<String>(
	    	        dwAppList.this, 
	                android.R.layout.select_dialog_item,
	                android.R.id.text1, activity){
	            public View getView(int position, View convertView, android.view.ViewGroup parent) {	                
	                View v = super.getView(position, convertView, parent);
	                TextView tv = (TextView)v.findViewById(android.R.id.text1);
	                Drawable d = null;
	                
	                // The ComponentName is built for every row, but it is only used for real
	                // activities; the "*" row uses the application icon instead.
	                ComponentName cn = new ComponentName(packageName, activity[position]);  //get component name using packageName & className
	            	
	                try
	                {                	
	                	if(activity[position].equals("*"))
	                		d = pm.getApplicationIcon(packageName);
	                	else
	                		d = pm.getActivityIcon(cn);  //get image icon based on pm
		                d.setBounds(0, 0, 64, 64);	//set your own bounds
	    	                
	                }
	                catch(Exception e)
	                {
	                	if(DEBUG)Log.d(TAG,"Icon not found for p=" + packageName + ", a=" + activity[position]);
	                	if(DEBUG)Log.d(TAG, e.toString());
	                }
	                
	                tv.setCompoundDrawables(d, null, null, null);		//set drawable,left
	                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
	                tv.setCompoundDrawablePadding(dp5);
	                
	                return v;
	            }
	        };
	        
	        new AlertDialog.Builder(dwAppList.this)
	        .setTitle(R.string.select_activity)
	        .setAdapter(adapter, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {                    
	            	// check if this app is associated with any profile
	            	try
	            	{
	            		// A negative id means no profile owns this package/activity pair yet, so a
	            		// new row is created under the current pid and the list is reloaded.
	            		Integer p_id = dbHelper.getAssociatedProfileId2(activity[which], packageName);
		            	if(p_id < 0)
		            	{
		            		// create the app
		            		dbHelper.createApp(pid, activity[which], packageName);
		            		fillData();
		            	}
		            	else
		            	{
		            		String msg = packageName + "/" + activity[which] + "\n";
		            		// Compares intValue because == on two Integer objects would compare
		            		// references. If the pair already belongs to this profile, a short
		            		// message is shown. Otherwise the owning profile's name is looked up,
		            		// with the profiles database opened only around that lookup.
		            		if(p_id.intValue() == pid.intValue())
		            			msg += getString(R.string.app_already_associated_message2);
		            		else
		            		{
		            			profdbHelper.open();
			            		String pn = profdbHelper.getProfileName(p_id);
			            		profdbHelper.close();
			            		
			            		msg += getString(R.string.app_already_associated_message) + "\n\n" + pn;
		            		}
		            			
		            		messageBox(getString(R.string.app_already_associated_title), msg);
		            	}    		
	            	}
	            	catch(Exception e)
	            	{
	            		if(DEBUG) e.printStackTrace();
	            	}
	            }		            
	        }).show();
        }
        else
        {
        	String mssg = getString(R.string.no_activities_message) + "\n\n" + packageName;
			messageBox(getString(R.string.no_activities_title), mssg);
        }
    }
    catch(Exception e)
    {
    	if(DEBUG)e.printStackTrace();
    }
        	    
}

/**
 * Shows an informational box with a single OK button, which does nothing beyond dismissing the
 * dialog.
 */
private void messageBox(String title, String msg)
{	
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				break;
			}
		}
	};

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(title);
	builder.setMessage(msg);
	builder.setPositiveButton("OK", dialogClickListener);
	builder.show();
}

/**
 * Closes the cursor that fillData last opened before the activity goes away.
 */
@Override
protected void onDestroy()
{
	if(cursor != null)
	{
		cursor.close();
		cursor = null;
	}
	super.onDestroy();
}

/**
 * Resolves the "activity" and "packagename" column indexes once, from the cursor passed in.
 * Because fillData builds a new adapter for each new cursor, these indexes always match the cursor
 * being read.
 */
private class CustomAdapter extends CursorAdapter 
{ 
    private LayoutInflater mInflater; 
    private int ciActivity, ciPackageName; 
    private PackageManager pm;
    
    public CustomAdapter(Context context, Cursor c)
	{ 
		super(context, c); 
		ciActivity = c.getColumnIndex("activity");
		ciPackageName = c.getColumnIndex("packagename");
		mInflater = LayoutInflater.from(context);
		pm = context.getPackageManager();
	} 

	@Override 
	public void bindView(View view, Context context, Cursor cursor)
	{
    	 
		TextView activity = (TextView)view.findViewById(R.id.activity); 
		TextView packageName = (TextView)view.findViewById(R.id.packageName); 
		ImageView logo = (ImageView)view.findViewById(R.id.img);

		String sActivity = cursor.getString(ciActivity);
		String sPackageName = cursor.getString(ciPackageName);
		activity.setText(sActivity);
		packageName.setText(sPackageName);
		
		Drawable d = null;
		try
		{
			// A "*" row shows the package's application icon. Any other row shows the icon of that
			// activity's component.
			if(sActivity.contentEquals("*"))
				d = pm.getApplicationIcon(sPackageName);
			else
			{
				ComponentName cn = new ComponentName(sPackageName, sActivity);
				d = pm.getActivityIcon(cn);	
			}
			
		}
		catch(Exception e)
		{
			if(DEBUG) e.printStackTrace();
		}
		
		// When no icon could be found, the ImageView is left as it was.
		if(d != null)
			logo.setImageDrawable(d);
	} 
	 
	@Override 
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{ 
		// Inflates each row from dw_list with no parent; bindView then fills in its text and icon.
		return mInflater.inflate(R.layout.dw_list, null); 
	} 
}

}
