/*
 * Creates a new communion group with a title, description and one icon image. If the intent
 * carries a CommunionGroup extra under group, it edits that group instead. The icon slot is a
 * single ViewHolder at position 0 in addDeleteBtn, holding either a picked local file or the URL
 * and id of the existing logo. ObtainPicturesCall picks images, and onActivityResult feeds the
 * chosen file back into that slot. Submitting validates the title and calls
 * CommunionService.updateGroup on a background thread; the Handler reports the outcome, returning
 * result 11 and finishing on success. Delete confirmations also go through the Handler to reset
 * the slot.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionGroup;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

public class CommunionAddGroupActivity extends Activity implements TopBar.IssueListener {

    private LinearLayout linearLayout1;
    private EditText et_title;
    private EditText et_info;
    // 图片缓存
    private Map<String, SoftReference<Bitmap>> imageCache = Utils.getImageCacheInstance();

    /**
     * Created lazily by the first click or activity result, whichever comes first.
     */
    private ObtainPicturesCall obtainPicturesCall;
    /**图片的集合*/
    private ArrayList<ViewHolder> addDeleteBtn = new ArrayList<ViewHolder>();
    private Bitmap bitmap;
    private CommunionService service = new CommunionService();
    /**
     * Null when creating; set from the intent extra when editing, which decides the channel id
     * sent and the toast texts.
     */
    private CommunionGroup item = null;
    /**
     * Written on the worker thread and read by the Handler once the result message is delivered.
     */
    private boolean result;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communion_group_add);
        initView();
        // Edit mode depends only on this extra being present; the cast assumes it is a
        // CommunionGroup.
        Serializable obj = getIntent().getSerializableExtra("group");
        if(obj != null){
            item = (CommunionGroup)obj;
            initEdit();
        }
    }

    private void initView() {
        TopBar topBar = new TopBar(this);
        topBar.bindData("新建群");
        topBar.setIssueListener("提交", this);
        
        ViewHolder vh = new ViewHolder();
        // The slot is added before its views are assigned; setImagePicture and the Handler reach
        // the views only through this list, so it must exist before any image arrives.
        addDeleteBtn.add(vh);

        vh.iv_add = (ImageView) findViewById(R.id.iv_add);
        vh.iv_delete = (ImageView) findViewById(R.id.iv_delete);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        et_title = (EditText) findViewById(R.id.et_title);
        et_info = (EditText) findViewById(R.id.et_info);
    }
    private void initEdit(){
        if(item != null){
            et_title.setText(item.name);
            et_info.setText(item.description);
            if (!TextUtils.isEmpty(item.logoUrl)) {
                Drawable cacheImage = AsyncImageLoader.loadDrawable(item.logoUrl,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                if (imageDrawable != null) {
                                    // Recording the logo URL with the channel id as imageId marks
                                    // the slot as filled, so taps show the logo instead of the
                                    // picker until it is deleted.
                                    setImageForListIcon(0,imageDrawable, imageUrl,item.channelId);
                                }
                            }
                        }, 600);
                if (cacheImage != null) {
                    setImageForListIcon(0,cacheImage, item.logoUrl,item.channelId);
                }
                Utils.dismissProgressDialog();
            }
        }
    }
    /**
     * Handles clicks on the add and delete images of slot 0; ObtainPicturesCall is created here if
     * needed because the picker dialog uses it.
     */
    public void onClick(View v) {
        if (obtainPicturesCall == null) {
            obtainPicturesCall = new ObtainPicturesCall(this);
        }
        switch (v.getId()) {
            case R.id.iv_add://头像图片
                addPictrueEvent(0);
                break;
            case R.id.iv_delete:
                deletePictrueEvent(0);
                break;
            
        }
    }
    /** 添加图片 */
    private void addPictrueEvent(int position) {
        // Bounds check: with one slot, only position 0 passes, since 1 >= 0 + 1.
        if (addDeleteBtn.size() >= position + 1 && addDeleteBtn.get(position) != null) {
            ViewHolder vh = addDeleteBtn.get(position);
            // An empty slot has no file and imageId 0 and opens the picker; a filled slot shows
            // its image full size, preferring the local file over the logo URL.
            if (vh.file == null && vh.imageId == 0) {// 选择图片
                obtainPicturesCall.showAlertDialog();
            } else {// 查看图片
                if (vh.file != null) {
                    Utils.lookViewImage(this, vh.file.getPath(),0);
                } else if (vh.imageUrl != null) {
                    Utils.lookViewImage(this, vh.imageUrl,0);
                }
            }
        }
    }

    /** 删除图片 */
    private void deletePictrueEvent(int position) {
        // Same bounds check as addPictrueEvent before asking for confirmation.
        if (addDeleteBtn.size() >= position + 1 && addDeleteBtn.get(position) != null) {
            deletePromptDialog(position);
        }
    }

    /** 设置图片的文件 */
    private void setImagePicture(int position, File file) {
        // Rejects a file already held by any slot, compared with File.equals.
        for (ViewHolder vh : addDeleteBtn) {
            if (vh.file != null && vh.file.equals(file)) {
                Utils.showToast("你已经添加了这张图片");
                return;
            }
        }

        bitmap = Utils.getBitmapFormFile(file.getPath());
        // Cached under the position as a string, for example key 0 for the icon; the Handler's
        // delete branch clears that same key.
        Utils.putBitmapToImageCache(String.valueOf(position), bitmap, imageCache);

        ViewHolder vh = addDeleteBtn.get(position);
        vh.file = file;

        vh.iv_add.setImageBitmap(bitmap);
        vh.iv_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vh.iv_delete.setVisibility(View.VISIBLE);
    }

    /** 发送消息时判断输入框是否有空项 */
    private boolean checkEditValid() {
        // Returns true only when Tools.isEmpty reports the title as filled; the description is
        // never checked.
        boolean flag = false;
        try {
            if (!Tools.isEmpty(et_title, "标题必填")) {
                flag = true;
            }

        } catch (NumberFormatException e) {
            Log.e("LostSeekPublishActivity", e.getMessage(), e);
        }

        return flag;
    }

    /** 获取头像图片 */
    private File getImageIconFile() {
        try {
            for (ViewHolder vh : addDeleteBtn) {
                // When creating, any picked file is returned. When editing, a file is returned
                // only if imageId is 0, which happens after the old logo was deleted and a new
                // file picked. An untouched logo in edit mode therefore sends null.
                if (vh.file != null && (item == null || vh.imageId == 0)) {
                    return vh.file;
                }
            }
        } catch (Exception e) {
            Log.e("LostSeekPublishActivity", e.getMessage(), e);
        }
        return null;
    }

    /** 列表中的小图片 */
    private void setImageForListIcon(int position,Drawable imageDrawable, String imageUrl,long imageId) {
        // Used for an already uploaded logo: unlike setImagePicture, it stores a URL and id
        // instead of a file and leaves the bitmap cache alone.
        ViewHolder vh = addDeleteBtn.get(position);
        vh.iv_add.setImageDrawable(imageDrawable);
        vh.iv_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vh.iv_delete.setVisibility(View.VISIBLE);

        vh.imageUrl = imageUrl;
        vh.imageId = imageId;
    }

    @Override
    public void issue() {
        Utils.showProgressDialog(this);
        // The dialog is shown before validation, so the invalid path has to dismiss it again.
        if(!checkEditValid()){
            Utils.dismissProgressDialog();
            return;
        }
        final long beginTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Computed as soon as the thread starts, before updateGroup runs, so it is
                    // close to 2000. If the thread starts 5 ms after the tap and the update takes
                    // 500 ms, the delay is 1995 and the result shows about 2500 ms after the tap.
                    final long time = 2000 - (System.currentTimeMillis() - beginTime);
                    long channelId = 0;
                    // Channel id 0 is sent when creating; editing sends the existing group's id.
                    if(item != null){
                        channelId = item.channelId;
                    }
                    result = service.updateGroup(getImageIconFile(),
                                    Tools.getText(et_title),
                                    Tools.getText(et_info),
                                    channelId);
                    // Posted as what 1; the Handler reads the result field, not msg.obj.
                    Message msg = handler.obtainMessage(1,result);
                    handler.sendMessageDelayed(msg, time);
                } catch (Exception e) {
                    Log.e("LostSeekPublishActivity", e.getMessage(), e);
                    // On an exception no message is sent, so after the dialog closes the screen
                    // stays open with no toast.
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (obtainPicturesCall == null) {
            obtainPicturesCall = new ObtainPicturesCall(this);
        }
        // Every result goes to the picker helper first; only request code 2 with RESULT_OK is then
        // treated as a picked file for the slot at obtainPicturesCall.id.
        obtainPicturesCall.handleActivityForResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (obtainPicturesCall.mFilePictures != null) {
                setImagePicture(obtainPicturesCall.id, obtainPicturesCall.mFilePictures);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases cached bitmaps, removes the temporary directory and recycles the last decoded
        // bitmap before the activity is torn down.
        Utils.clearImageCache(imageCache);
        Utils.deleteFile(new File("/mnt/sdcard/yuanxt/temp"));

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                initEdit();
            } else if (msg.what == 1) {
                // On success the screen returns result 11 and closes; on failure it stays open so
                // the form can be submitted again.
                if(result){
                    if(item == null){
                        MyApp.toastMakeTextLong("新建成功！");
                    }else{
                        MyApp.toastMakeTextLong("编辑成功！");
                    }
                    setResult(11);
                    finish();
                }else{
                    if(item == null){
                        MyApp.toastMakeTextLong("新建失败!");
                    }else{
                        MyApp.toastMakeTextLong("编辑失败!");
                    }
                }
                Utils.dismissProgressDialog();
            }
            // what 4 comes from the delete dialog with the slot position in arg1. It empties the
            // slot, clears its cache entry and zeroes imageId, so the next tap opens the picker.
            if (msg.what == 4) {
                int position = msg.arg1;
                ViewHolder vh = addDeleteBtn.get(position);
                Utils.clearImageCache(position + "", imageCache);
                vh.iv_add.setImageResource(R.drawable.secondhand_upload_photos);
                vh.iv_add.setScaleType(ImageView.ScaleType.CENTER);
                vh.iv_delete.setVisibility(View.GONE);
                vh.file = null;
                vh.imageUrl = "";
                vh.imageId = 0l;
            }
        }
    };

    /**
     * Confirming posts what 4 to the Handler instead of resetting the slot directly; cancel only
     * closes the dialog.
     */
    public void deletePromptDialog(final int location) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确要删除吗？");
        builder.setIcon(R.drawable.icon).setTitle(getString(R.string.prompt));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message msg = handler.obtainMessage(4);
                msg.arg1 = location;
                handler.sendMessage(msg);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** 列表对象 */
    private final class ViewHolder {
        public File file; // 图片文件
        public long imageId = 0; // 图片 id
        public String imageUrl = ""; // 网络图片地址
        
        public ImageView iv_add;
        public ImageView iv_delete;
        
    }
}
