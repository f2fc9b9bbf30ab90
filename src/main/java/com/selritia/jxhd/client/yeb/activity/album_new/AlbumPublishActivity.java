/*
 * Collects a description, chosen photos and a set of school/class targets, then creates an album
 * on the server and uploads the photos to it. onCreate builds the school and class list from the
 * session user's departments. Tapping the class field opens AlbumSelectClassActivity with request
 * code 2001, and onActivityResult stores the reply in chosenGroups and shows the chosen names. The
 * top-bar button runs onClick, which validates input and, on a worker thread, calls createAlbum
 * with the references from buildReferenceArray and then FileUploader. Worker threads report back
 * through the shared handler: message 1 opens the selector, message 2 reports success and message
 * 3 reports failure.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroupList;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.CreatePhotoResult;
import com.selritia.jxhd.client.yeb.datasource.ClassOrGroupLoader;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumApiConfig;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPublishActivity extends BaseActivity implements
        NLTopbar.TopbarClickListener {

    private NLEditText classSelectEdit;
    private NLEditText contentEdit;
    private NLMutilImageView photoView;

    /**
     * albumApi makes the create call on the worker thread. createResult holds its reply and is
     * read later on the main thread by the handler's message 2 branch, so it must be assigned
     * before message 2 is posted.
     */
    private AlbumWebApi albumApi = new AlbumWebApi();
    private CreatePhotoResult createResult;

    @Override
    public void onClick() {
        // The checks run in this order: permission, in-flight guard, description, class field,
        // photos. The first check that fails shows a toast, and no request is sent.
        if (!AppSession.userInfo.allowPublish) {
            ToastUtil.showToast("没有发布相册的权限");
            return;
        }
        // publishing is set before the thread starts and cleared in the thread's finally block, so
        // a second tap while a request is running is ignored. The early return inside the thread
        // also reaches that finally block.
        if (publishing) {
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.showToast("请输入相册描述");
            return;
        }
        // The class field is non-empty only after onActivityResult has written at least one chosen
        // name, and that is also when chosenGroups is assigned for buildReferenceArray below.
        if (TextUtils.isEmpty(classSelectEdit.getText().toString())) {
            ToastUtil.showToast("请选择学校/班级");
            return;
        }

        if (photoView.isEmpty()) {
            ToastUtil.showToast("请选择图片");
            return;
        }
        publishing = true;
        DialogUtil.showLoading(this);
        // startTime feeds the two delayed posts below. A publish that took 300 ms posts its result
        // message 700 ms later. When it took over a second the delay is negative, and Handler
        // treats a negative delay as zero.
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppSession.userInfo == null) {

                        return;
                    }

                    selectedFiles = photoView.getSelectedFiles(true);

                    // buildReferenceArray gets the AppConfig.dbId string as both its Dbid and
                    // schoolid arguments, and AppSession.schoolId as classid. createAlbum receives
                    // the same values.
                    String SchoolDBId = "" + AppConfig.dbId;

                    String uid = ""
                            + AppSession.userInfo.getUserId();

                    String schoolid = "" + AppSession.schoolDbId;


                    String classids = "" + AppSession.schoolId;
                    JSONArray references = buildReferenceArray(SchoolDBId,
                            classids, SchoolDBId);

                    // Only the description sent to createAlbum is URL-encoded as UTF-8. If
                    // encoding failed the raw text would be sent, and the upload call below reads
                    // the field again without encoding.
                    String description = contentEdit.getText().toString();
                    try {
                        description = URLEncoder.encode(description, "utf-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    createResult = albumApi.createAlbum(SchoolDBId, classids,
                            SchoolDBId, uid, description, references);
                    // When createAlbum returns null, neither message 2 nor message 3 is posted, so
                    // the screen stays open with no result toast.
                    if (createResult != null) {
                        String albumId = createResult.albumid;
                        // Photos are uploaded only when the server returns a non-empty album id;
                        // an empty id is reported as a failure.
                        if (albumId != null && !albumId.equals("")) {
                            FileUploader.uploadFiles(selectedFiles,
                                    org.zenbenia.framework.Config.host("http://album.example/api/mobile/uploadSingleFile"),
                                    SchoolDBId, uid, albumId,
                                    AlbumApiConfig.uploadKey,
                                    contentEdit.getText().toString(),
                                    transferService);
                        } else {
                            throw new Exception("创建相册失败");
                        }
                        // the result message is posted no earlier than one second after the start
                        handler.sendEmptyMessageDelayed(2, 1000
                                - (System.currentTimeMillis() - startTime));
                    }

                } catch (Exception e) {
                    // Any exception lands here, including the empty-album-id case thrown above and
                    // anything thrown by the upload call. It goes to ErrorHandler and is followed
                    // by message 3, using the same delay rule.
                    ErrorHandler.handleError(AlbumPublishActivity.this, e);
                    handler.sendEmptyMessageDelayed(3, 1000
                            - (System.currentTimeMillis() - startTime));
                } finally {
                    DialogUtil.dismissLoading();
                    publishing = false;
                }
            }
        }).start();
    }

    /**
     * selectedFiles is filled on the worker thread, just before upload, from the photo view's
     * current selection.
     */
    HashSet<File> selectedFiles;
    /**
     * The handler is bound to the thread that constructs the activity, so worker threads post here
     * to touch the UI. What 1 opens the class selector after loadClassGroups, what 2 reports
     * success and what 3 reports failure.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                openClassSelector();
            }
            // On success, the toast text depends on createResult.allowAudit. The activity then
            // sends a broadcast with action publish_pv and finishes.
            if (msg.what == 2 && createResult != null) {
                if (createResult.allowAudit) {
                    DialogUtil.showToast(AlbumPublishActivity.this,
                            "创建相册成功!\n管理员审核中,请耐心等待");
                } else {
                    DialogUtil.showToast(AlbumPublishActivity.this,
                            "创建相册成功!");
                }
                Intent intent = new Intent();
                intent.setAction("publish_pv");
                AlbumPublishActivity.this.sendBroadcast(intent);
                finish();
            }
            if (msg.what == 3) {
                DialogUtil.showToast(AlbumPublishActivity.this,
                        "创建相册失败!");
            }
        }
    };

    /**
     * Builds one JSON reference for each checked entry in chosenGroups. Type 1 entries get
     * photoAlbumType "2", with schoolId taken from the classid argument. Type 3 entries get
     * photoAlbumType "1", with schoolId taken from the entry's own id. Unchecked entries and other
     * types are skipped. chosenGroups is set only in onActivityResult, and onClick gets here
     * only after that has filled the class field. A JSONException stops the loop and returns the
     * entries built so far.
     */
    public JSONArray buildReferenceArray(String Dbid, String classid,
                                         String schoolid) {
        JSONArray references = new JSONArray();
        try {
            for (ClassOrGroup group :chosenGroups.mClassOrGroups) {
                if(group.isFlag())
                {
                    JSONObject obj = new JSONObject();
                    if(group.type==1)
                    {
                        obj.put("photoAlbumType", "2");
                        obj.put("referenceDbId", Dbid);
                        obj.put("referenceId", ""+group.id);
                        obj.put("referenceName", group.title);
                        obj.put("schoolDbId", schoolid);
                        obj.put("schoolId", classid);
                        references.put(obj);
                    }else if(group.type==3){
                        obj.put("photoAlbumType", "1");
                        obj.put("referenceDbId", Dbid);
                        obj.put("referenceId", ""+group.id);
                        obj.put("referenceName", group.title);
                        obj.put("schoolDbId", schoolid);
                        // Type 3 entries are the school entries built by buildSchoolAndClassList,
                        // so the school id here is the entry's own id. It is put as-is, while
                        // referenceId receives it as a string.
                        obj.put("schoolId", group.id);
                        references.put(obj);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return references;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_publish_ctivity);
        // The school and class list is built before the views, from AppSession.userInfo, so
        // allClassOrGroups is already set when the class field is first tapped.
        allClassOrGroups = buildSchoolAndClassList();
        initTopbar();
        initViews();
        bindListeners();
        initPlaceholder();
        // initService must have run before a publish, because onClick hands transferService to
        // FileUploader.
        initService();

    }

    private void initTopbar() {
        topBar.setBackgroundColor(Color.parseColor("#75b721"));
        topBar.setRightText("发布", this);

    }

    private void initViews() {
        photoView = (NLMutilImageView) findViewById(R.id.miv);
        classSelectEdit = (NLEditText) findViewById(R.id.etPermission);
        contentEdit = (NLEditText) findViewById(R.id.etContent);
        // The images chosen on the previous screen arrive as a serializable list under the extra
        // imageSelected and seed the photo view.
        ArrayList selectedImages=(ArrayList)getIntent().getSerializableExtra("imageSelected");
        photoView.setPhotoList(selectedImages);
    }

    private void bindListeners() {
        classSelectEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When no list has been built, the groups are fetched in the background first and
                // the selector opens from message 1. Otherwise it opens at once.
                if (allClassOrGroups == null) {
                    loadClassGroups();
                } else {
                    openClassSelector();
                }
            }
        });
    }

    private void initPlaceholder() {
    }

    private MyApp app;
    private TransferService transferService;

    private void initService() {
        app = MyApp.getInstance();
        transferService = app.getTransferService();
    }

    ClassOrGroupLoader groupLoader = new ClassOrGroupLoader();
    /**
     * allClassOrGroups is the full list shown in the selector. selectableGroups is the single
     * wrapper reused to carry that list in the Intent. chosenGroups holds what the selector
     * returned and stays null until the first result arrives.
     */
    private ArrayList<ClassOrGroup> allClassOrGroups = null;
    private ClassOrGroupList selectableGroups = new ClassOrGroupList();
    private ClassOrGroupList chosenGroups = null;

    private void loadClassGroups() {
        DialogUtil.showLoading(this, true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<ClassOrGroup> list = groupLoader
                            .loadClassOrGroups(0);
                    // An empty list neither replaces allClassOrGroups nor opens the selector. The
                    // loading dialog is dismissed in the finally block whether loading succeeds or
                    // fails.
                    if (list.size() > 0) {
                        allClassOrGroups = list;
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    ErrorHandler.handleError(AlbumPublishActivity.this, e);
                    return;
                } finally {
                    DialogUtil.dismissLoading();
                }
            }
        }).start();
    }

    private void openClassSelector() {

        // The selector receives the whole list under the key class. Its reply, under the same key,
        // comes back through onActivityResult with request code 2001.
        selectableGroups.mClassOrGroups = allClassOrGroups;

        Intent intent = new Intent(this, AlbumSelectClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("class", selectableGroups);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 2001);
    }

    /**
     * Only departments whose school id equals AppSession.schoolId are used. Keying the maps by id
     * removes duplicates: two departments 11 and 12 of school 7 give one type 3 entry with id 7
     * and two type 1 entries. Schools come before classes, but the order within each group follows
     * HashMap iteration and is not fixed.
     */
    private ArrayList<ClassOrGroup> buildSchoolAndClassList() {
        List<Department> classList = AppSession.userInfo.getClassList();

        Map<Long, String> sids = new HashMap<Long, String>();
        Map<Long, String> cids = new HashMap<Long, String>();

        // scans the leading entries that share the first entry's school id
        int count = 1;
        while (count < classList.size()) {
            if (classList.get(0).getSchoolId() == classList.get(count)
                    .getSchoolId()) {
                count++;
            } else {
                break;
            }
        }

        for (Department ccc : classList) {
            Log.d("MMMMMMMMMMMNN",
                    "sid:" + ccc.getSchoolId() + ",sname"
                            + ccc.getSchoolName() + ",cid:"
                            + ccc.getDepartmentId() + ",cname"
                            + ccc.getDepartmentName());
            if (AppSession.schoolId == ccc.getSchoolId()) {
                sids.put(ccc.getSchoolId(), ccc.getSchoolName());
                cids.put(ccc.getDepartmentId(), ccc.getDepartmentName());
            }
        }

        ArrayList<ClassOrGroup> all = new ArrayList<ClassOrGroup>();

        for (Map.Entry<Long, String> entry : sids.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            ClassOrGroup c = new ClassOrGroup();
            c.setId(key);
            c.setName(value);
            c.setType(3);

            all.add(c);

            Log.d("BBBBBBBB", "school: key" + key + "," + value);
        }

        for (Map.Entry<Long, String> entry : cids.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            ClassOrGroup c = new ClassOrGroup();
            c.setId(key);
            c.setName(value);
            c.setType(1);
            all.add(c);

            Log.d("BBBBBBBB", "class: key" + key + "," + value);
        }
        return all;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo view sees every activity result first, so image-picker results are handled
        // whatever the request code.
        photoView.handleActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 2001) {
                if (data == null) {
                    return;
                }
                String temp = "";
                // Names of flagged entries are joined with commas, so two chosen classes A and B
                // show as “A,B”. With none flagged, the field is cleared, which makes onClick
                // refuse to publish.
                chosenGroups = (ClassOrGroupList) data.getSerializableExtra("class");

                for (int i = 0; i < chosenGroups.mClassOrGroups.size(); i++) {
                    if(chosenGroups.mClassOrGroups.get(i).isFlag()){
                        if (!temp.equals("")) {
                            temp += ",";
                        }
                        temp += chosenGroups.mClassOrGroups.get(i).getName();
                    }
                }
                if (temp.equals("")) {
                    classSelectEdit.setText("");
                } else {
                    classSelectEdit.setText("“" + temp + "”");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * publishing is set on the main thread in onClick and cleared in the worker thread's finally
     * block.
     */
    private boolean publishing = false;

}
