/*
 * Shows the More screen, where six tiles each sized to a quarter of the screen width open other
 * screens. A version check offers an update when the update info from MainIndexActivity names a
 * different version. Accepting shows a horizontal progress dialog, downloads the package on a
 * background thread, and passes it to the system installer only if its signatures match this
 * app's. A receiver for the push news action is registered in onCreate and unregistered in
 * onDestroy, both inside try blocks.
 */
package com.jaldevex.zgqcmrw.newview.ec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zgqcmrw.R;
import com.jaldevex.zgqcmrw.WiseSiteApplication;
import com.jaldevex.zgqcmrw.main.MainIndexActivity;
import com.jaldevex.zgqcmrw.protocol.result.UpdateItem;
import com.jaldevex.zgqcmrw.utils.Util;
import com.jaldevex.zgqcmrw.view.ecommerce.AboutActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.FeedBackActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.LoginActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.MicroBlogActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.NotificationActivity;
import com.jaldevex.zgqcmrw.view.ecommerce.UnionActivity;

import java.io.File;
import java.util.Arrays;

public class MoreActivity4 extends Activity implements View.OnClickListener{

	/**
	 * Read once in onCreate from MainIndexActivity.item. When it is null, a version check shows
	 * the up-to-date toast.
	 */
	private UpdateItem version;
	
	public static final String PUSH_NEW_ACTION = "push.news.action";
	
	private BroadcastReceiver mPush = new BroadcastReceiver() {
		  
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * The dialog is built and shown on the calling thread, then passed to Util.getFileFromServer
	 * on the worker thread. The worker then pauses 3000 ms before checking the file.
	 */
	private void downLoadApk(){
		
		final ProgressDialog pd = new ProgressDialog(this);    //进度条对话框  
	    pd.setCanceledOnTouchOutside(false);
	    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    pd.setMessage("正在下载更新");  
	    pd.show();  
	    
	    new  Thread(){  
	        @Override
	        public void  run() {  
	            try  {
	                final File file = Util.getFileFromServer(version.getUrl(), pd);
	                sleep(3000);
	                // The installer opens only when the downloaded package is signed like this
	                // app. An exception closes the dialog and says that the download failed.
	                if (isSignedLikeThisApp(file)) {
	                    installApk(file);
	                }
	                pd.dismiss(); //结束掉进度条对话框  
	            } catch  (Exception e) {
	                pd.dismiss();
	                runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        Toast.makeText(MoreActivity4.this, "下载失败", Toast.LENGTH_SHORT).show();
	                    }
	                });
	            }  
	        }  
	    }.start();
	}
	
	/**
	 * Returns true only when both signature arrays have the same length and equal elements in the
	 * same order, as Arrays.equals compares them. It returns false for a null file, an archive the
	 * package manager cannot read, missing or empty archive signatures, missing installed
	 * signatures, or when this package is not found.
	 */
	private boolean isSignedLikeThisApp(File file) {
		if (null == file) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (null == archive || null == archive.signatures || null == installed.signatures
					|| archive.signatures.length == 0) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Opens the file through a file Uri with the package-archive MIME type, so that the system
	 * installer handles it.
	 */
	private void installApk(File file){
		Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        startActivity(intent);
	}
	
	/**
	 * Width is (display width - 18) / 4 in integer pixels, and height is 40 more. On a
	 * 720-pixel-wide display that gives 702 / 4 = 175 wide and 215 high. The view must already
	 * have layout params, which it gets from the inflated layout.
	 */
	public static void measureSize(Context c, View v) {
	    
	    WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
	    int defaultDisplayWidth = wm.getDefaultDisplay().getWidth();
	    ViewGroup.LayoutParams lp = v.getLayoutParams();
	    
	    lp.width = (defaultDisplayWidth - 18)/4;
	    lp.height = lp.width + 40;
	   
	    v.requestLayout();
	}
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more4);
		
		version = MainIndexActivity.item;
		
		measureSize(this, findViewById(R.id.ec_member));
		measureSize(this, findViewById(R.id.ec_about));
		measureSize(this, findViewById(R.id.ec_microblog));
		measureSize(this, findViewById(R.id.ec_feedback));
		measureSize(this, findViewById(R.id.ec_notification));
		measureSize(this, findViewById(R.id.ec_union));

		TextView t = (TextView) findViewById(R.id.ec_title);
		t.setText(R.string.home_more);
		// INVISIBLE hides the back button while keeping its space in the title bar.
		findViewById(R.id.ec_back).setVisibility(View.INVISIBLE);

		findViewById(R.id.ec_member).setOnClickListener(this);
		findViewById(R.id.ec_about).setOnClickListener(this);
		findViewById(R.id.ec_microblog).setOnClickListener(this);
		findViewById(R.id.ec_feedback).setOnClickListener(this);
		findViewById(R.id.ec_notification).setOnClickListener(this);
		findViewById(R.id.ec_union).setOnClickListener(this);
		findViewById(R.id.ec_version_check).setOnClickListener(this);
		
		try{
			registerReceiver(this.mPush, new IntentFilter(PUSH_NEW_ACTION));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case  R.id.ec_member:
				Intent i = new Intent(this, LoginActivity.class);
				// The login screen gets toMemberCenter set to true.
				i.putExtra("toMemberCenter", true);
				startActivity(i);
				break;
			case R.id.ec_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.ec_microblog:
				startActivity(new Intent(this, MicroBlogActivity.class));
				break;
			case R.id.ec_feedback:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.ec_notification:
				startActivity(new Intent(this, NotificationActivity.class));
				break;
			case R.id.ec_union:
				startActivity(new Intent(this, UnionActivity.class));
				break;
			case R.id.ec_version_check:
				if(null != version){
					// An update is offered only when upgrades are allowed (flag 1) and the server
					// version is non-empty and differs from the installed version name. Any
					// difference counts, so server 1.9 against installed 2.0 also opens the
					// dialog, while equal strings show the up-to-date toast.
					if(version.getAllowUpgrade() == 1 && version.getVersion().length() != 0 && !version.getVersion().equals(WiseSiteApplication.getVersionName(getBaseContext()))){
						showUpdateDialog();
					}else{
						Toast.makeText(this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	} 
	
	private void showUpdateDialog() {  
	      
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	      builder.setTitle(getString(R.string.update_message_title));  
	      //当点确定按钮时从服务器上下载 新的apk 然后安装  
	      builder.setMessage(getString(R.string.update_message_content));  
	      // Only the positive button starts the download; the negative one just closes the dialog.
	      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	              @Override
				public void onClick(DialogInterface dialog, int which) {  
	                 downLoadApk();  
	            }  
	       });  
	      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	               @Override
				public void onClick(DialogInterface dialog, int which) {  
	                        dialog.dismiss();
	                   }  
	           });  
	      AlertDialog dialog = builder.create();  
	      dialog.show();  
	  }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistering is guarded like registration in onCreate, so an exception during teardown,
		// such as for a receiver that was never registered, is ignored.
		try{
			unregisterReceiver(mPush);
		}catch (Exception e) {
		}
	}
}
