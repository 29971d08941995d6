/*
 * Lets a Unity game take a photo or pick one from the gallery, crop it, and store it under a fixed
 * file id in a remote bucket. onCreate reads the Intent extras and starts the camera (request 1)
 * or the gallery picker (request 2). onActivityResult loads the chosen file through comp, rotates
 * it by its EXIF orientation and shows it in the clip view. The clip button stores the crop as PNG
 * in bytes and starts a chain that returns to the main thread through mHandler: getSign fetches a
 * delete signature, deletePhoto removes the old file at fileId, and upLoadPhoto sends bytes. The
 * resulting URL, or an empty string on any failure, goes back to Unity as onSelectPhotoFinish.
 */
package com.taldatec.t3;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cm.view.ClipImageLayout;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipImageActivity extends Activity implements
		android.view.View.OnClickListener
{
	private UploadManager uploadManager;
	/**
	 * PNG of the crop, written by UpLoadPhoto and read only when the NoExixt message arrives, so
	 * it must stay set while the delete step runs.
	 */
	private byte[] bytes;
	/**
	 * Remote id from the extras; the old file under this id is deleted and the new image is
	 * uploaded under the same id.
	 */
	private String fileId;
	/**
	 * Names have second precision, so two captures in the same second get the same name.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	/**
	 * onCreate first sets this to gameObjName, but uploadFromCamera and updateFromPhoto overwrite
	 * it with a timestamp before it is used.
	 */
	private String filename;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Created in onCreate on the main thread, so messages from the sign thread and the upload
	 * callbacks run handleMessage on the UI thread.
	 */
	private Handler mHandler;
	private Uri imageUri ;
	/**
	 * Message codes for mHandler: NoExixt means the old remote file is gone and the upload may
	 * start, and DELESIGNOK carries the delete signature in obj.
	 */
	public static final  int UpLoadError=4;
	public static final int UpLoadOk = 5;
	public static final int NoExixt = 6;
	public static final int DELESIGNOK = 7;
	private ClipImageLayout mClipImageLayout;
	/**
	 * Unity object that receives every callback; finishActivity messages it only when it is
	 * non-empty.
	 */
	private  String gameObjName;
	private  String dirname;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		ClipImageLayout mainView = new ClipImageLayout(getApplicationContext(), null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		mainView.setLayoutParams(lp);
		// Stays hidden until an image is loaded; startPhotoZoom and startPhotoZoomFromCamera make
		// it visible.
		mainView.setVisibility(View.INVISIBLE);
		
		
		FrameLayout.LayoutParams  mainlp = new FrameLayout.LayoutParams (WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		FrameLayout mainlayout = new FrameLayout (getApplicationContext()); 
		mainlayout.setLayoutParams(mainlp);
		
		mainlayout.addView(mainView);
		
		// Clip button overlaid in the top-right corner
        RelativeLayout buttonLayout = new RelativeLayout(getApplicationContext());
        Button clipButton = new Button(this);
        clipButton.setText("\u88c1 \u526a");
        clipButton.setOnClickListener(this);
        RelativeLayout.LayoutParams buttonParams = new  RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.addView(clipButton, buttonParams);
        mainlayout.addView(buttonLayout);
        
        setContentView(mainlayout);
        	
		Intent gameintent = getIntent();
		// getExtras() returns null when the launching Intent has no extras, and the next line
		// would then throw.
		Bundle param = gameintent.getExtras();
		gameObjName = param.getString("gameObjName");
	    dirname = param.getString("dirname");
		filename = param.getString("gameObjName");	
		fileId = param.getString("fileId");
		mClipImageLayout = mainView;
		// A missing isCamera extra reads as false and opens the gallery.
		boolean isCamera = param.getBoolean("isCamera");
		if(isCamera)
			uploadFromCamera();
		else
			updateFromPhoto();
		
		// Only deletePhoto and upLoadPhoto read this, and they run after the picker returns, so it
		// may be created after the picker starts.
		uploadManager = new UploadManager(this, null); 
	  
		mHandler = new Handler(){
	          @Override
	         public void handleMessage(Message msg) {
	                  Log.d("updater", "android Message: "+msg.what);      	                  
	                  switch (msg.what) {
	                  case NoExixt:
	                	  // old file is gone, upload the clipped image
	                	  upLoadPhoto(bytes,fileId);
			              
	                      break;
	                  case UpLoadOk:
	                	  
	                	  // obj is the URL set by the success callback in upLoadPhoto.
	                	  String url = (String) msg.obj;
	                	  
	                	  UnityPlayer.UnitySendMessage(gameObjName,
	                          "onSelectPhotoFinish",url);
	                	  break;
	                  // Every failure in the chain ends here, and Unity gets an empty string as
	                  // the result.
	                  case UpLoadError:
	                	  
	                	  UnityPlayer.UnitySendMessage(gameObjName,
		                          "onSelectPhotoFinish","");
	                	  break;
	                      
	                      
	                  // This case has no break, so it runs on into default, which does nothing.
	                  case DELESIGNOK:
	                	  String deleSign = (String) msg.obj;
	                	  Log.d("updater","get deleSign is OK:"+deleSign);
	                	  deletePhoto(fileId,deleSign);
	                     
	                  default:
	                	  break;
	                  }
	          }
		};
		
	}
	private void uploadFromCamera(){
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
        Date date = new Date(System.currentTimeMillis());   
        filename = format.format(date);
                 
        // The camera writes straight to external storage plus dirname plus filename.jpg, and
        // onActivityResult rebuilds this path from the same fields, so filename must not change in
        // between.
        intentFromCapture.putExtra(
                MediaStore.EXTRA_OUTPUT,  
                Uri.fromFile(new File(Environment.getExternalStorageDirectory()+dirname,filename+".jpg")));   
       
        // Request code 1 selects the camera branch of onActivityResult.
        startActivityForResult(intentFromCapture,  
                1);   
	}
	private void updateFromPhoto(){
		
        Date date = new Date(System.currentTimeMillis());   
        // The gallery branch reads the picked URI, so this name is not used for it afterwards.
        filename = format.format(date);
        
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null); 
        
        intentFromGallery.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                IMAGE_UNSPECIFIED);
        
        startActivityForResult(intentFromGallery, 2);  
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        
		// A cancelled camera or gallery request closes the Activity and sends only
		// onSelectPhotoActivityFinish; no onSelectPhotoFinish is sent.
		if(resultCode == RESULT_CANCELED){
			Log.d("updater","selectPhoto cancel");
			finishActivity();
		}else{
	        switch (requestCode)  
	        {   // photo taken by the camera
	          case 1:         		  
	        	  	  // Same location the camera was told to write to in uploadFromCamera.
	        	  	  String filePath = Environment.getExternalStorageDirectory()+dirname+ "/" + filename+".jpg";
		        	  File picture = new File(filePath);


					  imageUri = Uri.fromFile(picture);

		        	// The media scan broadcast makes the new photo appear in the device's media
		        	// library.
		        	Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        	intentBc.setData(Uri.fromFile(new File(filePath))); 
		        	sendBroadcast(intentBc); 
	            // Falls into default's break; the data block below may still run, but its switch
	            // acts only on request 2.
	            startPhotoZoomFromCamera(filePath);   
	
	          default:   
	            break;   
	        }
	        
	        // The gallery returns the picked image as data.getData(); with no data nothing is
	        // loaded and the clip view stays hidden.
	        if(data!= null)
	        {
		        switch (requestCode)  
		        {    
		          case 2:startPhotoZoom(data.getData());
		          default:   
		            break;   
		        }  
		    super.onActivityResult(requestCode, resultCode, data);
	        }
	     }
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Item id 1 takes the same path as the clip button; onCreateOptionsMenu adds no items, so
		// this runs only if an item with that id exists.
		if (1 == item.getItemId())
		{
			Bitmap bitmap = mClipImageLayout.clip();
			UpLoadPhoto(bitmap);
			
			Log.d("updater", "UpLoadPhoto");
			finishActivity();
			
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	
    private void UpLoadPhoto(Bitmap bitmap){
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();   
    	// PNG ignores the quality value and is lossless, so bytes holds the exact crop pixels.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
    	bytes = baos.toByteArray();
    	Log.d("updater","UpLoadPhoto id\uff1a"+fileId);
    	// Starts the chain; nothing is uploaded until the delete step reports that the old file is
    	// gone.
    	getSign(fileId);
    	
    	
    }  
 
	
	
	
	// Fetches the delete signature; the upload continues once the old file is deleted
	private void getSign(String id){
		// The query is built from the id as given, for example SIGNURL?type=del&fileid=abc.
		final String url=SelectPhoto.SIGNURL+"?type=del&fileid="+id;		
		Log.d("updater","getSign: "+url);
		
		// Network I/O runs on a new thread because Android disallows it on the main thread;
		// results return through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				try {
					HttpResponse response = client.execute(request);
					HttpEntity entity = response.getEntity();
					InputStream inputStream = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					// Joins the whole body into one string, dropping line breaks, before parsing
					// it as JSON.
					String line = reader.readLine();
					while (line != null) {
						sb.append(line);
						line = reader.readLine();
					}
					JSONObject jsonOb = new JSONObject(sb.toString());
					// A missing sign key throws JSONException, which the catch below turns into
					// UpLoadError.
					String deleSign = (String) jsonOb.get("sign");
						Log.d("updater","delete result: "+deleSign);
						// An empty sign, a network error or bad JSON ends the chain here with
						// UpLoadError, so Unity gets an empty onSelectPhotoFinish.
						if (!TextUtils.isEmpty(deleSign)) {
							
							Message msg = Message.obtain();
							msg.obj=deleSign;
							msg.what =DELESIGNOK;
							mHandler.sendMessage(msg);
							
						} else {
							mHandler.sendEmptyMessage(UpLoadError);
						}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(UpLoadError);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(UpLoadError);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(UpLoadError);
				} finally {
					// Runs on every path, so the client's connections are released after success
					// or failure.
					client.getConnectionManager().shutdown();
				}
			}

		}).start();

	}
	
    private void startPhotoZoom(Uri data)
    {
    	if(data == null)
    	{
    		Log.e("updater","startPhotoZoom uri is null");
    		return;
    	}
    	mClipImageLayout.setVisibility(View.VISIBLE);
    	Bitmap photo = null;
    	
    	// ExifInterface and BitmapFactory need a filesystem path, so the URI is resolved first;
    	// null means the image is not loaded.
    	String realFilePath = getRealFilePath(this,data);    	  	   	
		if(realFilePath == null)
		{
			Log.e("updater","realFilePath is null");
			return;
		}
    	
		int degree = 0;
		ExifInterface exif = null;
		try
		{
		   exif = new ExifInterface(realFilePath);
		}
		catch(Exception ex)
		{
			Log.d("updater","cannot read exif"+ ex);
		}
		if(exif != null)
		{
		   // -1 is returned when the tag is missing; orientations other than the three rotations,
		   // such as mirrored ones, leave degree at 0.
		   int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		   if(orientation!= -1)
		   {
			   switch (orientation) 
			   {
			       case ExifInterface.ORIENTATION_ROTATE_90:
			    	     degree = 90;
			    	     break;
			    		
			    	   case ExifInterface.ORIENTATION_ROTATE_180:
			    	      degree = 180;
			    		  break;
			    		
			    	   case ExifInterface.ORIENTATION_ROTATE_270:
			    		  degree = 270;
			    		  break;
			 }
		  }
		}		

		// comp returns a downsampled, recompressed copy, so the rotation below works on the small
		// bitmap.
		photo = comp(realFilePath);
	
		Log.d("updater","startPhotoZoom degree: "+ degree);
		if(degree != 0 && photo != null) 
		{
			   Matrix m = new Matrix();
			   int width = photo.getWidth();
			   int height= photo.getHeight();
				m.setRotate(degree);
								
				// For 90 or 270 degrees the width and height swap, for example 500x375 becomes
				// 375x500; filter true smooths the resampling.
				photo = Bitmap.createBitmap(photo, 0, 0, width, height,m, true);  
		 }
		
		if (photo == null)
		{
			Log.e("updater","bitmap is null");
		}
		else
		{
		   // The crop is later taken from this image by mClipImageLayout.clip().
		   mClipImageLayout.setImage(photo);
		}

    }
    /**
     * Uses the same EXIF and decode steps as startPhotoZoom, but takes the known camera path
     * directly instead of resolving a URI.
     */
    private void startPhotoZoomFromCamera(String filePath)
    {
    	if(TextUtils.isEmpty(filePath))
    	{
    		Log.e("updater","startPhotoZoomFromCamera filePath is null");
    		return;
    	}
   
		int degree= 0;
		ExifInterface exif = null;
		try
		{
		   exif = new ExifInterface(filePath);
		}
		catch(IOException ex)
		{
			Log.d("updater","cannot read exif"+ ex);
		}
		if(exif != null)
		{
		   int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		   if(orientation!= -1)
		   {
			   switch (orientation) 
			   {
			       case ExifInterface.ORIENTATION_ROTATE_90:
			    	    degree = 90;
			    	    break;
			    		
			    	   case ExifInterface.ORIENTATION_ROTATE_180:
			    	      degree = 180;
			    		  break;
			    		
			    	   case ExifInterface.ORIENTATION_ROTATE_270:
			    		  degree = 270;
			    		  break;
			 }
		  }
		}		
		
		// The view is shown before decoding here, unlike the gallery path, which shows it before
		// resolving the path.
		mClipImageLayout.setVisibility(View.VISIBLE);
		Bitmap photo = comp(filePath);
		Log.d("updater","startPhotoZoomFromCamera degree: "+ degree);
		if(degree != 0 && photo != null) 
		{
			   Matrix m = new Matrix();
			   int width = photo.getWidth();
			   int height= photo.getHeight();
				m.setRotate(degree);
								
				photo = Bitmap.createBitmap(photo, 0, 0, width, height,m, true);  
		 }
			if (photo == null)
			{	
				Log.e("updater","bitmap is null");
				
			}
			else
			{
			   mClipImageLayout.setImage(photo);
			}
    }
    
	
	// Decodes the image sampled down to roughly 480x800, then compresses it
	private Bitmap comp(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // read only the image size first
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null and fills only outWidth and
        // outHeight, so no pixels are loaded yet.
        Bitmap bitmap = BitmapFactory.decodeFile(path,options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float maxHeight = 800f;
        float maxWidth = 480f;

        int sampleSize = 1;
        // Example: a 4000x3000 photo gives sampleSize = (int)(4000/480) = 8, so about 500x375 is decoded.
        // A square image is sampled by its width.
        if (w >= h && w > maxWidth)
        {
            // The decoder rounds inSampleSize down to a power of two, so 8 is used as is, but 6
            // acts as 4.
            sampleSize = (int) (options.outWidth / maxWidth);
        }
        else if (w < h && h > maxHeight)
        {
            sampleSize = (int) (options.outHeight / maxHeight);
        }

        // An unreadable file reports -1 sizes, leaving sampleSize at 1, and the decode below then
        // returns null.
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        // RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(path, options);
        // The bitmap returned is decoded from the recompressed JPEG, so JPEG artifacts carry into
        // the crop.
        return compressImage(bitmap);
	}
	  // Lowers the JPEG quality in steps of 10 until the image is at most 100 KB
	  private Bitmap compressImage(Bitmap image) {
          if(image == null)
          {
        	  return null;
          }
	       ByteArrayOutputStream baos = new ByteArrayOutputStream();
	       image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	       int quality = 100;
	       // Integer division lets sizes up to 101*1024-1 bytes pass; for example, 450 KB at
	       // quality 100 steps down through 90, 80 and so on until the size fits.
	       while ( baos.toByteArray().length / 1024>100) {
	         baos.reset();
	         quality -= 10;
	         image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
	       }
	       ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	       // Decodes the JPEG bytes back into a bitmap, which becomes null only if decoding fails.
	       return  BitmapFactory.decodeStream(isBm, null, null);
	       
	     }
    
	@Override
	public void onClick(View v)
	{
			// The crop is taken from the current frame of the clip view, then encoded and
			// uploaded.
			Bitmap bitmap = mClipImageLayout.clip();
			UpLoadPhoto(bitmap);
			
			Log.d("updater", "UpLoadPhoto");
			// The Activity closes without waiting; the network chain keeps running and later
			// reports to Unity through mHandler.
			finishActivity();
	
	}
	
	
	private void finishActivity(){
		// onSelectPhotoActivityFinish only reports that the screen closed; the upload result comes
		// separately as onSelectPhotoFinish.
		if (!TextUtils.isEmpty(gameObjName)) {
			
          	  UnityPlayer.UnitySendMessage(gameObjName,
                      "onSelectPhotoActivityFinish","");
          	 
        }
        else 
        {
       	 	Log.e("updater","finishActivity gameObjName is null");
       	 	
        }
		finish();
	}
	
    public static String getRealFilePath(final Context context,final  Uri uri ) {

        // Returns null for a null URI, an unknown scheme, or a content URI whose query gives no
        // row or no DATA column.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A URI with no scheme is taken as a plain path.
        if ( scheme == null )         data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
             data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
             Cursor cursor = context.getContentResolver().query( uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
             if ( null != cursor ) {
                 if ( cursor.moveToFirst() ) {
                      int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                      if ( index > -1 )data = cursor.getString( index );
                 }
                 // The cursor is closed whether or not a row was found.
                 cursor.close();
             }
        }
        return data;
   }
	
	private void deletePhoto(final String id,String sign){
		
		Log.d("updater","deletePhoto id: "+id);
		// The old photo under this id in SelectPhoto.BUCKET is deleted first, so that the upload
		// can reuse the id.
		FileDeleteTask task = new FileDeleteTask(id,Const.FileType.Photo,SelectPhoto.BUCKET, new FileDeleteTask.IListener()
		{
             @Override    
              public void onSuccess(Void result) {
                            Log.d("updater","\u56fe\u7247\u5df2\u7ecf\u5b58\u5728\uff0c\u5c1d\u8bd5\u5220\u9664\u5e76\u4e14\u6210\u529f");
                            	// Deleting the old photo counts as success, so the upload starts.
                            	mHandler.sendEmptyMessage(NoExixt);
              } 

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// -197: the file does not exist, so nothing needs deleting
				if(errorCode == -197)
				{
					mHandler.sendEmptyMessage(NoExixt);
					Log.d("updater","\u6ca1\u6709\u6b64\u56fe\u7247\uff0c\u4e0d\u7528\u5220\u9664");
				}
				else
				{
                  // Any other error code stops the chain. No upload starts and Unity gets an empty
                  // onSelectPhotoFinish.
                  Log.d("updater","\u56fe\u7247\u5df2\u7ecf\u5b58\u5728\uff0c\u5c1d\u8bd5\u5220\u9664\u4f46\u662f\u5931\u8d25: "+ errorCode +"  "+ errorMsg);
                  mHandler.sendEmptyMessage(UpLoadError);
				}
			}  
		});
		// The signature from getSign authorises the delete and is attached before the task is
		// sent.
		task.setRequestSign(sign);
		
		// Without a manager the task is not sent and neither callback runs, so no result message
		// reaches Unity.
		if(uploadManager != null)
		{
			uploadManager.sendCommand(task);
		}
		else
		{
			Log.e("updater","uploadManager is null");
		}
		
		
	}
	
	private void upLoadPhoto(final byte[] bytes, String id){
    	Log.d("updater","upLoadPhoto id: "+id);
		// bytes comes from the field, passed in by the NoExixt case of mHandler.
		PhotoUploadTask task = new PhotoUploadTask(bytes, new IUploadTaskListener() {
			
			@Override
			public void onUploadSucceed(FileInfo result) {
				Log.i("updater","upload succeed: "+result.url);
				Message msg = new Message();
				msg.what = UpLoadOk;
				// This URL reaches Unity as the argument of onSelectPhotoFinish.
				msg.obj = result.url;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onUploadStateChange(ITask.TaskState state) {
				
			}
			
			@Override
			public void onUploadProgress(long totalSize, long sendSize) {
				
				
			}
			
			@Override
			public void onUploadFailed(int errorCode, String errorMsg) {
				Log.i("updater", "\u4e0a\u4f20\u7ed3\u679c:\u5931\u8d25! ret:" + errorCode + " msg:" + errorMsg);
				mHandler.sendEmptyMessage(UpLoadError);
			}
		});
		
		
		task.setBucket(SelectPhoto.BUCKET);
		// Uses the same id as the deleted file, so the new image takes its place.
		task.setFileId(id);
		
		if(uploadManager != null)
		{
			// The upload runs asynchronously, and the listener above reports the result through
			// mHandler.
			uploadManager.upload(task);
		}
		else
		{
			Log.e("updater","uploadManager is null");
		}
		
	}
  }
