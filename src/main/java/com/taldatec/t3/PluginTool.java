/*
 * Gives a Unity game, through UnityPlayer, access to Android services: network state, the
 * clipboard, vibration, dialogs, device and package info, and copying bundled assets to external
 * storage. Init takes the current Unity activity, then builds a font file on external storage from
 * seven asset parts, and stops the game with a dialog when that fails. Dialog buttons report back
 * by sending a Unity message to an object and method named in a colon-separated string. Asset
 * copying runs as a cursor-driven sequence: BeginCopyDataFiles lists the files, CopyAFile(String)
 * is called repeatedly to copy them one entry or split group at a time, and EndCopyDataFile
 * releases the list. UI work is posted to the UI thread, while file copying runs on the calling
 * thread.
 */
package com.taldatec.t3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class PluginTool {
	
	/**
	 * Init sets this, and most other methods fill it from UnityPlayer.currentActivity while it is
	 * still null, so they also work without Init. IsTaldatec, EnableLockScreen, ShowProgressDialog
	 * and CancleProgressDialog instead do nothing while it is null.
	 */
	private Activity mActivity;
    /**
     * Null until Init runs, or when the service lookup gives null; HasViberator, Hit and HitHard
     * all test it.
     */
    private Vibrator m_Vibrator;

    /**
     * Result code of the CheckFont run made by Init, or 0 before Init; GetFontResult exposes it.
     */
    private int m_FontResult = 0;
    /**
     * It is assigned and cleared only inside runnables posted to the UI thread, so show and cancel
     * act on it in the order they were posted.
     */
    ProgressDialog	mProgressDialog = null;	

    String mMessageInfo;
    String mPositiveButton;
    String mTitleInfo;
    StringBuffer strBuffer = new StringBuffer(100);
    
    String[] errorInfoStrings = {
    	"", 
    	"SD卡无法访问，游戏将退出!",
    	"拷贝字体文件失败!",
    	"创建文件夹失败!",
    	"创建游戏数据异常!",
    	"您的手机SD卡至少需要20M空间才能进行游戏!"
    };
    
    
    
    /**
     * Takes the current Unity activity and its vibrator, builds the font path from the last
     * segment of the package name and runs CheckFont on it. Returns true only when the font is in
     * place. It returns false when there is no activity, when the package name has no dot, or when
     * CheckFont gives any nonzero code. Only Init sets m_Vibrator, so vibration needs Init first.
     */
    public boolean Init()
    {

		
        mActivity = UnityPlayer.currentActivity;
        
        if( mActivity == null ) {
        	Log.d("Unity", "mActivity == null");
            return false;
        }
        
        
        m_Vibrator = (Vibrator)mActivity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        String  downFileName = mActivity.getPackageName();
        int nDotPos = downFileName.lastIndexOf(".");
        
        // A package name with no dot makes Init fail before any storage is touched.
        if( nDotPos == -1 || nDotPos >= downFileName.length() ) {
            Log.d("Unity", downFileName);
            return false;
        }
        
        // The last segment of the package name picks the folder. For com.taldatec.t3 this gives
        // /taldatec/t3/msyh.
        downFileName = downFileName.substring( nDotPos + 1 );
        String mContentName = "/taldatec/"+downFileName+"/msyh";
        
        // Any nonzero code makes Init return false. Codes 1 to 5 also queue a blocking error
        // dialog.
        m_FontResult = CheckFont(mContentName);
        if( m_FontResult != 0 ) {
            // The range test keeps the index inside errorInfoStrings. Its entry 0 is never shown.
            if (m_FontResult > 0 && m_FontResult < errorInfoStrings.length && mActivity != null) {
            	mActivity.runOnUiThread(new Runnable(){
    				public void run()
    				{

                        // runOnUiThread queues the dialog, so Init has already returned false when
                        // it appears. Its only button ends the whole process.
                        new AlertDialog.Builder(mActivity).setTitle("错误").setMessage(errorInfoStrings[m_FontResult]).setPositiveButton("确定",new DialogInterface.OnClickListener(){
        				    public void onClick(DialogInterface dialog,int which)
        				 	{
        				    	System.exit(0);
        				    }
        				}).show();
    				}
    			});
            }

            return false;
        }

        return true;
    }
    
    
    /**
     * Returns 1 for a connected Wi-Fi network, 2 for mobile data, 3 for any other connected type,
     * 0 when nothing is connected, and -1 when the connectivity service is missing.
     */
    public int GetNetState()
    {
        if( mActivity == null ) {
            mActivity = UnityPlayer.currentActivity;
            Log.d("Unity", "mActivity == null");
        }
        ConnectivityManager  connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if( connectivityManager == null ) {
            Log.d("Unity", "connectivityManager == null");
            return -1;
        }

        int nNetState = 0;
        NetworkInfo  netInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as 0. Type names are compared
        // case-insensitively, so "wifi" also gives 1.
        if( netInfo != null && netInfo.isConnected() ) {
            String  netTypeName = netInfo.getTypeName();
            
            if( netTypeName.equalsIgnoreCase("WIFI") )
                nNetState = 1;
            else if( netTypeName.equalsIgnoreCase("MOBILE") )
                nNetState = 2;
            else
                nNetState = 3;
        }
        
        return nNetState;
    }
    
    
    /**
     * Puts str on the clipboard as plain text with the label "data".
     */
    public void copyTextToClipboard(final String str)
    {
        if( mActivity == null ) {
            mActivity = UnityPlayer.currentActivity;
        }
        // The work is posted to the main looper, so this call returns before the clip is set.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            public void run()
            {
                ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText("data", str);
                clipboard.setPrimaryClip(textCd);
            }
        });
    }
    
    
    /**
     * Reads the clipboard on the calling thread and returns its text.
     */
    public String getTextFromClipboard()
    {
        if( mActivity == null ) {
            mActivity = UnityPlayer.currentActivity;
        }
        ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only a primary clip with a plain-text type is read, and only its first item; in any
        // other case the result is null.
        if( clipboard != null && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType("text/plain") ) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            return item.getText().toString();
        }
        return null;
    }
    
    
	/**
	 * Scans /proc/cpuinfo for the first line whose lower-cased text contains "hardware". It
	 * returns everything after that line's first colon, with the remaining parts joined without
	 * their colons. Example: "Hardware : abc:1" gives " abc1", leading space kept. With no such
	 * line it returns "".
	 */
	public String GetCpuInfo() 
	{
		String cpuInfoPath = "/proc/cpuinfo";
		String line = "";
		String[] fields;
		try {
			FileReader fr = new FileReader(cpuInfoPath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			while ((line = reader.readLine()) != null) {
				if(line.toLowerCase().contains("hardware"))
				{
					String cpuHardWare="";
					fields = line.split(":");
					for (int i = 1; i < fields.length; i++) 
					{
						cpuHardWare+=fields[i] ;
					}
					reader.close();
					return cpuHardWare;
				}
			}
			reader.close();
			return "";
		} catch (IOException e) {
		}
		return line;
	}
    
    
    
    /**
     * Returns true when any installed package has one fixed package name. It returns false when
     * none matches or mActivity is null. It walks the whole installed list on every call.
     */
    public boolean IsTaldatec()
    {
    	if (mActivity != null)
    	{
    		PackageManager pm = mActivity.getPackageManager();
    	    List<PackageInfo> packages = pm.getInstalledPackages(0);
    	    for(int i=0; i<packages.size(); i++) 
    	    {
    	        PackageInfo packageInfo = packages.get(i);
    	        if (packageInfo.packageName.equals("com.lk.arthur"))
    	        	return true;
    	    }
    	}
    	return false;
    }
    
    
    public boolean HasViberator()
    {
        return m_Vibrator != null;
    }
    
    
    /**
     * FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible.
     */
    public void EnableLockScreen()
    {
    	if (mActivity != null)
    	{
    		Log.d("Unity", "EnableLockScreen");
    		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    	}
    }
    
    
    
    /**
     * Pattern {0, 50} means no delay, then 50 ms of vibration, and repeat index -1 plays it once.
     * HitHard is the same with 80 ms.
     */
    public void Hit()
    {
        if (m_Vibrator != null)
        {
            long[] pattern = {0,50};
            m_Vibrator.vibrate(pattern, -1);           
        }
    }
    
    public void HitHard()
    {
        if (m_Vibrator != null)
        {
            long[] pattern = {0,80};
            m_Vibrator.vibrate(pattern,-1);           
        }
    }

    public int GetFontResult(){
        return m_FontResult;
    }
    
    
    /**
     * Renders the full stack trace into a string; CheckFont stores it in errorString.
     */
    private String GetErrorStack(Exception e) 
    {  
        StringWriter writer = new StringWriter();  
        PrintWriter printWriter = new PrintWriter(writer);  
        e.printStackTrace(printWriter);
        return writer.toString(); 
    }
    
    
    /**
     * Free bytes are available blocks times block size, both held as long so the product does not
     * overflow int. Example: 2048 blocks of 4096 bytes give 8388608, exactly CheckFont's
     * threshold, which passes because that test is strictly less-than.
     */
    private long GetSDFreeSize(String cardPath)
    {
        StatFs statfs = new StatFs(cardPath);
        long nBlockSize = statfs.getBlockSize();
        long nAvailableBlocks = statfs.getAvailableBlocks();
        return nAvailableBlocks * nBlockSize;
    }
    
    /**
     * Return codes index errorInfoStrings: 0 means ok, 1 storage not mounted, 2 file could not be
     * opened, 3 folder could not be made, 4 I/O error, 5 too little free space. An existing font
     * file is never rewritten.
     */
    public int CheckFont(String mContentName)
    {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return 1;
		}
			
		try
		{	
			File SDFile = Environment.getExternalStorageDirectory();
			// This is the parent folder of mContentName. Example: "/taldatec/t3/msyh" gives
			// <sd>/taldatec/t3.
			String  fontfolder = "" + SDFile + mContentName.substring(0,mContentName.lastIndexOf(File.separator));
			File destFolder = new File(fontfolder);
			// mkdirs also creates missing parents. If it fails, the method returns 3 before any
			// space check.
			if(!destFolder.exists())
			{
				if(!destFolder.mkdirs())
				{
					return 3;
				} 
			}
			
            fontfolder = "" + SDFile + mContentName;
            destFolder = new File(fontfolder);
			if(!destFolder.exists())
            {
                // 8388608 bytes is 8 MiB. Space is checked only when the font file is missing.
                if(GetSDFreeSize(SDFile.getPath()) < 8388608L) {
                    return 5;
                }
                // The parts are joined in a ".part" file that takes the font's name only when it is
                // complete, so a copy cut short is made again on the next run.
                File partFile = new File(fontfolder + ".part");
                // FileOutputStream truncates a leftover .part file from an earlier run, so parts
                // are never appended to stale data.
                try (FileOutputStream fileOutput = new FileOutputStream( partFile )) {
              	final int bufferSize = 1048576 ;
              	
              	int len = 0;
                byte[] copyBuffer;
                // the font is stored in the assets as the parts msyh0 .. msyh6
              	for( int nPart = 0; nPart < 7; nPart++ ) {
              		String assetnameString = "msyh" + String.valueOf(nPart);
              		try (InputStream myinput = mActivity.getResources().getAssets().open(assetnameString)) {
                  	// A new 1 MiB buffer is made for each part. read returns -1 at the end of a
                  	// part, which ends the inner loop.
                  	copyBuffer = new byte[bufferSize];
                  	for(len = 0; (len = myinput.read(copyBuffer)) > 0;)
                  	{                 		
                  		fileOutput.write(copyBuffer, 0, len);     
                  	}
              		}
              	}
                }
                // A failed rename returns 4. The .part file stays and is rewritten on the next
                // run.
                if (!partFile.renameTo(destFolder)) {
                    return 4;
                }
            }

            return 0;
			
        } catch(FileNotFoundException e) {
            errorString = GetErrorStack(e);
            return 2;
        } 
        catch(IOException e) 
        {
        	errorString = GetErrorStack(e);
            return 4;
        }
    }
    
    
    
    
    
    /**
     * True when the asset folder lists at least one entry. An empty folder, a missing folder or a
     * listing error gives false.
     */
    public boolean DataExist(String srcPath)
    {
    	Log.d("cm","check data"+srcPath);
    	try {
			String[] filenames = mActivity.getResources().getAssets().list(srcPath);
			if(filenames.length!=0)
				return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return false;
    	
    }
    
    
   
    
    
    /**
     * Probes an asset by opening and at once closing it; any IOException counts as absent.
     */
    public boolean FileExist(String srcPath)
    {
    	try {
			InputStream inp = mActivity.getResources().getAssets().open(srcPath);
			inp.close();
			return true;
		} catch (IOException e) {
			return false;
		}
    	
    }
    /**
     * Asset paths gathered by GetDataFiles, each prefixed with its folder. EndCopyDataFile sets
     * this to null and BeginCopyDataFiles makes a new list.
     */
    List<String> mCopyFiles = new ArrayList<String>(128);
    List<String> mCopyFolders = new ArrayList<String>(128);
    /**
     * Stack trace of the last exception caught in CheckFont.
     */
    String errorString;
    /**
     * Index of the next mCopyFiles entry that CopyAFile(String) takes. It only grows until
     * EndCopyDataFile resets it to 0.
     */
    int	mCurrCopy = 0;
    
    /**
     * Copies the entry at mCurrCopy from the list built by BeginCopyDataFiles into destPath and
     * returns how many list entries it used up, or -1 when the copy fails. The caller is expected
     * to call it repeatedly until the list is used up.
     */
    public int CopyAFile(String destPath)
    {
    	int nCopyNum = 0;
    	// Part entries must follow their ".0" entry directly and in order in mCopyFiles. Each
    	// further part is read from the next list entry, not from the probed name.
    	String realfile = mCopyFiles.get(mCurrCopy);
    	// a file ending in ".0" is the first part of a split asset; parts ".1", ".2", ... follow it
    	if(realfile.endsWith(".0"))
    	{
    		// Example: with entries "d/a.bin.0", "d/a.bin.1", "d/b.txt", realname is "d/a.bin".
    		// Part 0 is written, the probe finds "d/a.bin.1" and entry 1 is written. The probe for
    		// "d/a.bin.2" then fails, so the call returns 2 with mCurrCopy at 2.
    		String realname = realfile.substring(0, realfile.length()-2);
    		 try { 
    				// Every part is written through this one stream, so the target is the parts
    				// joined end to end.
    				FileOutputStream fout = new FileOutputStream(destPath+realname);
    				int backnum = 1;
    				while (true) {
    				if (!CopyIntoFile(realfile,fout)) throw new IOException("could not copy " + realfile);
    				mCurrCopy++;
    				nCopyNum++;
    				
    				
    				// The probe only checks that the next part exists; its stream is closed
    				// straight away.
    				try {
						InputStream in = mActivity.getResources().getAssets().open(realname+"."+Integer.toString(backnum));
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
    				backnum++;
    				realfile = mCopyFiles.get(mCurrCopy);
    				}
    				fout.close(); 
    		 } catch (Exception e) { 
    			    e.printStackTrace();   
    			    nCopyNum = -1;
    		}    		
    	}
    	else
    	{
    		// A whole file counts as one entry and moves the cursor on even when its copy fails.
    		nCopyNum = CopyFile(mCopyFiles.get(mCurrCopy), destPath+realfile) ? 1 : -1;
    		mCurrCopy++;
    	}
    	return nCopyNum;
    }
   
    /**
     * Appends one asset to the caller's open stream in 1 MiB chunks. The caller owns fout and
     * closes it. Returns false instead of throwing.
     */
    private boolean CopyIntoFile(String srcFile, FileOutputStream fout)
    {
    	try (InputStream in = mActivity.getResources().getAssets().open(srcFile)) {
			byte[] buffer = new byte[1048576];
			for ( int len = 0; (len = in.read(buffer)) > 0; ) {
				fout.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    
    /**
     * Copies one asset to destFile, truncating any existing file. It creates no folders, so the
     * parent must already exist. Failures are logged and give false.
     */
    private  boolean CopyFile(String srcFile, String destFile)
    {
    
    	Log.d("cm", srcFile+":"+destFile);
        try (FileOutputStream fout = new FileOutputStream(destFile);
             InputStream in = mActivity.getResources().getAssets().open(srcFile)) {
			    byte[] buffer = new byte[1048576];
			    int len;
			    for ( ; (len = in.read(buffer)) > 0; ) {
				fout.write(buffer, 0, len);
			    }
			    return true;
       } catch (Exception e) { 
               	 Log.d("cm", e.toString());
               	 return false;
		}
    }
    /**
     * Drops the list and rewinds the cursor. GetNeedCopyFileName and CopyAFile(String) need a new
     * BeginCopyDataFiles before they are used again.
     */
    public void EndCopyDataFile()
    {
    	mCopyFiles=null;
    	mCopyFolders = null;
    	mCurrCopy = 0;
    }    
	/**
	 * Asks the system to open the file as a package archive. FLAG_ACTIVITY_NEW_TASK starts the
	 * viewer in its own task.
	 */
	public void InstallApk( final String fileName )
	{
       Intent    intent = new Intent();
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       intent.setAction(Intent.ACTION_VIEW);
       intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
       mActivity.startActivity(intent);       
	}
    
    /**
     * Shows a spinner that neither the back key nor outside touches can close, so only
     * CancleProgressDialog removes it. The dialog is built on UnityPlayer.currentActivity.
     */
    public void ShowProgressDialog(final String titleInfo, final String messageInfo)
    {
    	if( mActivity != null ) {
            mActivity.runOnUiThread(new Runnable(){
                public void run(){
                    mProgressDialog = new ProgressDialog( UnityPlayer.currentActivity );				
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setTitle(titleInfo);
                    mProgressDialog.setMessage(messageInfo);
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false); 
                    mProgressDialog.show();
                }
            });
        }
    }
    public void CancleProgressDialog()
    {
    	if( mActivity != null ) {
            // Posted like ShowProgressDialog, so a cancel that comes straight after it runs after
            // the dialog is shown.
            mActivity.runOnUiThread(new Runnable(){
                public void run(){
                    if( mProgressDialog != null ) {
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                    }
                }
            });
        }
    }
    
    /**
     * Shows a one-button alert on the UI thread, always refreshing mActivity from
     * UnityPlayer.currentActivity first. cancelDelegate names the Unity object and method to
     * message when the button is pressed; when it is null, the button only closes the dialog.
     */
    public void Mess(final String titleInfo, final String messageInfo, final String positiveButton, final String cancelDelegate)
    {
    	mActivity = UnityPlayer.currentActivity;
        if( mActivity != null ) {
            mActivity.runOnUiThread(new Runnable(){
				public void run()
				{
				    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				    if( builder != null) {
				        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
					        public void onClick( DialogInterface dialog, int which )
                            {
					            if (cancelDelegate != null)
					            {
						            // split drops trailing empty parts, so "Obj:Fn:" has two parts
						            // and sends an empty message. A string with no colon sends
						            // nothing, and parts after the third are ignored. Example:
						            // "Obj:Fn:ok" calls Fn on Obj with "ok".
						            String[] cancels = cancelDelegate.split(":");
						            if(cancels.length == 2)
						            {
						            	UnityPlayer.UnitySendMessage(cancels[0], cancels[1], "");
						            }
						            else if(cancels.length >= 3)
						            {
						            	UnityPlayer.UnitySendMessage(cancels[0], cancels[1], cancels[2]);
						            }
					            }
                            }
				        };
                        if( listener != null ) {
						    builder.setTitle(titleInfo).setMessage(messageInfo).setPositiveButton(positiveButton,listener)
						    .setPositiveButton(positiveButton, listener);
						    if( builder != null) {
						        // Outside touches do not close the shown dialog. The back key can
						        // still close it without calling the listener.
						        Dialog dialog = builder.show();
                                if( dialog != null )
                                    dialog.setCanceledOnTouchOutside(false);
						    }
				        }
				    }
				}
			});
        }
    }
    


    /**
     * Two-button form of Mess: the positive button messages delFun and the negative one otherFun.
     * Both are parsed the same way, as object:method[:argument], and either may be null.
     */
    public void MessDoubleButton(final String titleInfo, final String messageInfo, final String positiveButton, 
    		final String negativeButton, final String delFun, final String otherFun)
    {
        mActivity = UnityPlayer.currentActivity;
        if( mActivity != null ) {
            mActivity.runOnUiThread(new Runnable(){
                public void run()
                {
                	
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which )
                    {
                    if (delFun != null)
                    {
                        String[] cancels = delFun.split(":");
                        if(cancels.length == 2)
                        {
                            UnityPlayer.UnitySendMessage(cancels[0], cancels[1], "");
                        }
                        else if(cancels.length >= 3)
                        {
                            UnityPlayer.UnitySendMessage(cancels[0], cancels[1], cancels[2]);
                        }
            		}
                 }
                };
                
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which )
                    {
                    if (otherFun != null)
                    {
                        String[] cancels = otherFun.split(":");
                        if(cancels.length == 2)
                        {
                            UnityPlayer.UnitySendMessage(cancels[0], cancels[1], "");
                        }
                        else if(cancels.length >= 3)
                        {
                            UnityPlayer.UnitySendMessage(cancels[0], cancels[1], cancels[2]);
                        }
                    }
                    }
                };
                 if( positiveListener != null && negativeListener != null) {
                     AlertDialog.Builder builder =  new AlertDialog.Builder(mActivity).setTitle(titleInfo).setMessage(messageInfo).setPositiveButton(positiveButton,positiveListener).setNegativeButton(negativeButton,negativeListener);
                    if( builder != null) {
                        Dialog dialog = builder.show();
                        if( dialog != null )
        						dialog.setCanceledOnTouchOutside(false);
                    }
                }
                }
                });
                }
    }

    
   
	/**
	 * Recursively copies the asset folder assetDir into destDir on disk, creating destDir when
	 * missing, with a 1 KiB buffer. If the listing fails, it shows an error dialog and returns.
	 */
	public void CopyAssets(String assetDir, String destDir) {
		if(mActivity==null)
			mActivity=UnityPlayer.currentActivity;
        String[] files;
		try {
			files = mActivity.getResources().getAssets().list(assetDir);
		} catch (IOException e) {
			Mess("错误", "assetDir检测失败", "确定", null);
			return;
		}
		File mWorkingPath = new File(destDir);
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// names with a dot are files, the rest are folders
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					// An existing output file is deleted and then written anew.
					if (outFile.exists())
						outFile.delete();
					InputStream in = null;
					// At the asset root the bare name is the asset path; below it, the folder and
					// name are joined with "/".
					if (assetDir.length() != 0)
						in = mActivity.getResources().getAssets()
								.open(assetDir + "/" + fileName);
					else
						in = mActivity.getResources().getAssets()
								.open(fileName);
					try (InputStream source = in; OutputStream out = new FileOutputStream(outFile)) {

					byte[] buf = new byte[1024];
					int len;
					while ((len = source.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					}

					continue;
				}

				// At the root, the name is appended straight onto destDir, so destDir must end
				// with a separator there. Deeper levels add "/" themselves.
				if (assetDir.length() == 0)
					CopyAssets(fileName, destDir + fileName + "/");
				else
					CopyAssets(
							assetDir + "/" + fileName,
							destDir + "/" + fileName + "/");

			} catch (FileNotFoundException e) {
				Mess("错误", e.toString(), "确定", null);
				e.printStackTrace();
			} catch (IOException e) {
				Mess("错误", e.toString(), "确定", null);
				e.printStackTrace();
			}
		}
	}

	
	
	/**
	 * Free bytes on primary external storage, or 0 when it is not mounted.
	 */
	public long GetInstallAssetsSDCardSize()
	{
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return 0;
		}		
		
		File SDFile = Environment.getExternalStorageDirectory();
        return GetSDFreeSize(SDFile.getPath());
	}	
	
	
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it, started from
	 * UnityPlayer.currentActivity.
	 */
	public void OpenUrl(String url)
	{	
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);	
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	
	public String  GetBundleId()
	{
		if(mActivity==null)
			mActivity=UnityPlayer.currentActivity;
		return mActivity.getPackageName();
	}
		
	
	/**
	 * Returns this package's versionName, or "" when the lookup throws.
	 */
	public String  GetBundleVersion()
	{
		if(mActivity==null)
			mActivity=UnityPlayer.currentActivity;
		
		String versionName="";
		try {
			PackageManager manager = mActivity.getPackageManager();			
			PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return versionName;
	}
	
	/**
	 * Root path of primary external storage, or "" when it is not mounted.
	 */
	public String GetSDCardPath()
	{		
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return "";
		}
		
		File SDFile = Environment.getExternalStorageDirectory();
		
		return SDFile.getPath();
	}
	
	/**
	 * Same request as InstallApk but without FLAG_ACTIVITY_NEW_TASK; it is started from mActivity.
	 */
	public void InstallApp(final String appPath)
	{
		if(mActivity==null)
			mActivity=UnityPlayer.currentActivity;
	    Intent intent = new Intent();
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(new File(appPath)),"application/vnd.android.package-archive");
	    mActivity.startActivity(intent); 
	}
	
	
	
	
	
	/**
	 * Starts a copy run: rebuilds mCopyFiles from the asset tree under assetDir and returns the
	 * number of files found. mCurrCopy is not reset here; EndCopyDataFile does that.
	 */
	public int BeginCopyDataFiles(String assetDir)
	{
		if(mCopyFiles == null)
			mCopyFiles = new ArrayList<String>(128);
		mCopyFiles.clear();
		return GetDataFiles(assetDir);
	}
	/**
	 * Walks the asset tree depth first. Each name with a dot is added to mCopyFiles, and each name
	 * without one is descended into. Returns the count added at this level and below. A folder
	 * that cannot be listed shows a dialog and adds 0.
	 */
	public int GetDataFiles(String assetDir)
	{
		if(mActivity==null)
			mActivity=UnityPlayer.currentActivity;
        String[] files;
		try {
			files = mActivity.getResources().getAssets().list(assetDir);
		} catch (IOException e) {
			Mess("错误", "assetDir检测失败", "确定", null);
			return 0;
		}

		int fileCount = 0;
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			if (!fileName.contains(".")) {
				if (assetDir.length() == 0)
					fileCount += GetDataFiles(fileName);
				else
					fileCount+= GetDataFiles(assetDir + "/" + fileName);
			}
			else
			{
				// Example: assetDir "data" with file "a.bin.0" stores "data/a.bin.0", which
				// CopyAFile(String) appends to destPath.
				mCopyFiles.add(assetDir + "/" + fileName);
				fileCount++;
			}
		}	
		return fileCount;
	}
	public  String  GetNeedCopyFileName(int index)
	{
		// An index at or past the list size gives "".
		if(mCopyFiles.size() <= index)
			return "";
			
		return mCopyFiles.get(index);
	}
	/**
	 * Copies one asset to an exact destination path, replacing any existing file and creating
	 * missing parent folders. It leaves the copy list and cursor untouched.
	 */
	public void CopyAFile(String srcFile, String destFile)
	{
		if(mActivity==null)
			mActivity=UnityPlayer.currentActivity;
		
		try {
			
		File outFile = new File(destFile);
		
		if (outFile.exists())
			outFile.delete();
			
		// The parent folder of destFile is created, with its own parents, when it does not exist.
		File mWorkingPath = outFile.getParentFile();
		
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}
			
		try (InputStream in = mActivity.getResources().getAssets()
					.open(srcFile);			
			
		OutputStream out = new FileOutputStream(outFile)) {

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
		    out.write(buf, 0, len);
		}
		}
			
			
		
		} catch (IOException e) {
			Log.d("Unity", e.toString());
			Mess("错误", e.toString(), "确定", null);
		}
	}
	
	
	/**
	 * Reports system memory from ActivityManager as one text line: available bytes, the low-memory
	 * flag, and the threshold in bytes at which the system counts memory as low.
	 */
	public String GetMemInfo()
	{
		ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);		
	    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();    
	    activityManager.getMemoryInfo(info);
	    return "memInfo.availMem = " + info.availMem + ", lowMemory = " + info.lowMemory + ", threshold = " + info.threshold;
	}
	
	
}
