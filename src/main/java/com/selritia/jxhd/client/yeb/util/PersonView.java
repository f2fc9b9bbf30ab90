/*
 * Shows one profile photo with a delete button and status text, and asks for the login password
 * before every upload or delete. showEditDialog opens the dialog, and its confirm button calls
 * checkPassWard, which checks the password on a background thread and posts the requested code to
 * handler. The handler starts updatePhoto or deltePhoto on another thread, and each posts an
 * *_OVER code back, so the views change on the thread that created this view. The dialog,
 * tv_title, edit_content, photo and path are shared state set by earlier steps, so loadDrawable
 * must run before a delete or upload is confirmed.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.Photo;
import com.selritia.jxhd.client.yeb.service.PhotoService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

public class PersonView extends RelativeLayout{

	
	private RoundImageView img_pic;
	private TextView txt;
	private ImageView img_function;
	private Activity activity;
	private String path;
	private Photo photo;
	private PhotoService service=new PhotoService();
	/**
	 * Handler codes. WHAT_UPDATE and WHAT_DELETE double as the dialog's type and pick the action
	 * that runs after a correct password.
	 */
	private final int WHAT_UPDATE=1;
	private final int WHAT_DELETE=3;
	private final int WHAT_PW_ERROR=2;
	private final int WHAT_UPDATE_OVER=4;
	private final int WHAT_DELETE_OVER=5;
	public PersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view must be inflated with an Activity context, or this cast throws. The activity is
		// reused for dialogs and progress.
		activity=(Activity)context;
		initView();
	}
	
	private void initView(){		
		LayoutInflater.from(activity).inflate(
				R.layout.panel_person_image_custom, this, true);
		img_pic=(RoundImageView)findViewById(R.id.img_pic);
		img_function=(ImageView)findViewById(R.id.img_function);
		txt=(TextView)findViewById(R.id.txt);
	}

	
	/**
	 * 外部用来初始化数据源的接口
	 * @param photo
	 * @param onClickListener
	 */
	public void loadDrawable(Photo photo,OnClickListener onClickListener){
		this.photo=photo;
		String pictureUrl=photo.PictureUrl;
		// Only a non-empty URL shows the delete button and loads the image. Otherwise the layout
		// defaults stay, but the click listener below is still attached.
		if(!TextUtils.isEmpty(pictureUrl)){
			img_function.setVisibility(View.VISIBLE);			
			img_function.setBackgroundResource(R.drawable.photo_delete);
			img_function.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showEditDialog(activity,"删除头像,请先输入登陆密码",WHAT_DELETE);				
				}
			});
			AsyncImageLoader.loadDrawable(img_pic, pictureUrl, true);
			
			// Only state 2 writes its state name. Other states leave txt as it was.
			if(photo.PictureState==2){
				txt.setText(photo.PictureStateName);
			}
		}
		img_pic.setOnClickListener(onClickListener);
		
	}
	
	
	/**
	 * Shows the picked bitmap as a preview at once and keeps the file path for the handler's
	 * WHAT_UPDATE branch. Cancelling the dialog reverts the preview.
	 */
	public void setImageBitmap(Bitmap bitmap,String path){
		this.path=path;
		img_pic.setImageBitmap(bitmap);
		showEditDialog(activity,"上传头像,请先输入登陆密码",WHAT_UPDATE);				
		
	}
	
	/**
	 * Replaced on each showEditDialog call and read later by checkPassWard and the handler, so
	 * they always refer to the latest dialog.
	 */
	Dialog dialog=null;
	
	TextView tv_title;
	EditText edit_content;
	/**
	 * 删除照片
	 * @param OrderNumber
	 */
	private void deltePhoto(final int OrderNumber){
		Utils.showProgressDialog(activity,"请稍候","正在删除中...");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					// The child id is read when the thread runs, not when the delete was
					// requested.
					long userId=UserInfoService.CurrentChildrenId;
					boolean isdelete=service.delete(userId, OrderNumber);
					if(isdelete){			
						handler.sendEmptyMessage(WHAT_DELETE_OVER);
					}else{
						ApplicationUtils.toastMakeTextLong("删除失败,请重试");	
					}
				}catch(Exception e){
					
				}finally{
					// In finally, so the progress dialog closes on success, failure and exception
					// alike.
					Utils.dismissProgressDialog();
				}
				
			}
		}).start();
		
		
	}
	
	/**
	 * 上传照片
	 * @param OrderNumber
	 * @param filePath
	 */
	private void updatePhoto(final String OrderNumber,final String filePath){
		Utils.showProgressDialog(activity,"请稍候","正在上传中...");		
		new Thread(new Runnable() {			
			@Override
			public void run() {		
				try{
					long userId=UserInfoService.CurrentChildrenId;						
					boolean isupdate=service.update(userId,"", OrderNumber, filePath);
					if(isupdate){			
						handler.sendEmptyMessage(WHAT_UPDATE_OVER);
					}else{		
						ApplicationUtils.toastMakeTextLong("上传失败,请重试");										
					}
				}catch(Exception e){
					
				}finally{
					Utils.dismissProgressDialog();
				}
				
			}
		}).start();
	}
	
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {	
			
			if(msg.what==WHAT_UPDATE){
				// OrderNumber is turned into a String here because update takes it as text, while
				// delete takes the int.
				updatePhoto(photo.OrderNumber+"", path);
			
			}else if(msg.what==WHAT_PW_ERROR){
				// A wrong password keeps the dialog open, swaps its title for the error text and
				// clears the input.
				tv_title.setText("密码错误,请重试!");
				edit_content.setText("");
			}else if(msg.what==WHAT_DELETE){
				deltePhoto(photo.OrderNumber);			
			}else if(msg.what==WHAT_UPDATE_OVER){
				// A photo now exists, so the delete button is armed exactly as in loadDrawable.
				img_function.setVisibility(View.VISIBLE);			
				img_function.setBackgroundResource(R.drawable.photo_delete);
				img_function.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						showEditDialog(activity,"删除头像,请先输入登陆密码",WHAT_DELETE);				
					}
				});
				txt.setText("");
				ApplicationUtils.toastMakeTextLong("头像已经上传");
				
			}else if(msg.what==WHAT_DELETE_OVER){
				// After a delete, the button is hidden and the default image returns.
				img_function.setVisibility(View.INVISIBLE);
				img_pic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_default));
				txt.setText("");
				ApplicationUtils.toastMakeTextLong("头像已经删除");
				
			}
		};
	};
	/**
	 * 检查密码
	 * @param Password
	 */
	public void checkPassWard(final String Password,final int type){
		// The progress dialog is shown before the empty check, so the empty branch has to dismiss
		// it itself.
		Utils.showProgressDialog(activity,"请稍候","正在校验密码中...");			
		if(TextUtils.isEmpty(Password)){
			tv_title.setText("密码不能为空!");
			Utils.dismissProgressDialog();
			return;
		}else{
			new Thread(new Runnable() {				
				@Override
				public void run() {		
					try{
						if(service.check(Password)){	
							// On success the dialog closes and the type code (WHAT_UPDATE or
							// WHAT_DELETE) goes to the handler.
							dialog.dismiss();
							handler.sendEmptyMessage(type);
						}else{
							handler.sendEmptyMessage(WHAT_PW_ERROR);
						}
					}catch(Exception e){
						
					}finally{
						Utils.dismissProgressDialog();					
					}
					
				}
			}).start();
		}
	}
	
	public void showEditDialog(Context context,String title,final int type){
		 // Builds a new dialog on every call and overwrites the shared dialog field.
		 dialog=new Dialog(context,R.style.pop_dialog_choose);  
		dialog.setContentView(R.layout.pop_confirm_edit);    
		dialog.setCanceledOnTouchOutside(true);	
		Tools.setDialogFullWidth(dialog,R.id.ll_main);	
		tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText(title);
		edit_content = (EditText) dialog.findViewById(R.id.edit_content);	
		
		dialog.findViewById(R.id.btn_cancel)
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				dialog.dismiss();						 
				// Cancelling an upload undoes the preview set by setImageBitmap.
				if(type==WHAT_UPDATE){
					img_pic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_default));	
				}
			}
		});
		
		
		dialog.findViewById(R.id.btn_yes).setOnClickListener(
				new OnClickListener() {			
					@Override
					public void onClick(View v) {	
						final String Password = edit_content.getText().toString();
						checkPassWard(Password,type);
						
					}
				});
		
		dialog.show();  
		
		
	}
}
