/*
 * Posts a reply to an album comment, with the album id and the parent comment id taken from the
 * photoAlbumId and parentId extras. submitComment follows the same path as AlbumSendActivity: it
 * rejects empty text, encodes the text on a background task and calls publishComment. Here it
 * passes parentId, and on success it also returns result code 311 before finishing.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlbumSendCommentActivity extends BaseActivity implements
        NLTopbar.TopbarClickListener {

    Activity activity;
    String photoAlbumId;
    private String parentId;

    EmojiconEditText contentEdit;
    public AlbumWebApi albumApi = new AlbumWebApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_new_send_comment);
        activity = this;
        readIntent();
        initTopbar();
        findViews();
    }

    private void readIntent() {
        photoAlbumId = this.getIntent().getStringExtra("photoAlbumId");
        // parentId is passed unchanged to publishComment. When the extra is absent, getStringExtra
        // returns null and that null is what gets sent.
        parentId = this.getIntent().getStringExtra("parentId");
    }

    private void initTopbar() {
        topBar.setTitle("");
        topBar.setBackgroundColor(Color.parseColor("#75b721"));
        topBar.setRightText("提交", this);
    }

    private void findViews() {
        contentEdit = (EmojiconEditText) findViewById(R.id.edit_content);
    }

    private void submitComment() {
        final String content = contentEdit.getText().toString();

        if (!TextUtils.isEmpty(content)) {
            DialogUtil.runInBackground(new Runnable() {

                @Override
                public void run() {
                    // As in AlbumSendActivity, the loading dialog is shown inside the task and
                    // dismissed in finally, so it closes on every outcome.
                    DialogUtil.showLoading(activity);
                    try {
                        String encodedContent = content;
                        try {
                            encodedContent = URLEncoder.encode(content, "utf-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        // This is the same call as in AlbumSendActivity, except that the fourth
                        // argument is the parentId extra instead of 0.
                        boolean sendOK = albumApi.publishComment(photoAlbumId,
                                "" + AppConfig.dbId,
                                "" + AppSession.userInfo
                                        .getUserId(),
                                parentId, "", encodedContent);
                        if (sendOK) {
                            DialogUtil.showMessage("操作成功");
                            AlbumDetailActivity.sendRefreshBroadcast(activity, 2,
                                    0);
                            Intent intent=new Intent();
                            intent.setAction("publish_class");
                            AlbumSendCommentActivity.this.sendBroadcast(intent);
                            AlbumDetailActivity.sendRefreshBroadcast(activity, 3,
                                    0);
                            // The result reuses the Intent already sent as the publish_class
                            // broadcast. The result extra is added only after that broadcast was
                            // sent, and the caller receives code 311 with result set to ok.
                            intent.putExtra("result", "ok");
                            setResult(311, intent);
                            finish();
                        } else {
                            // On failure no result is set and the screen stays open, so the caller
                            // only sees code 311 after a successful post.
                            DialogUtil.showMessage("操作失败");
                        }
                    } finally {
                        DialogUtil.dismissLoading();
                    }
                }
            });

        } else {
            // Empty input is rejected on the main thread, without starting a background task.
            DialogUtil.showMessage("回复不能为空!");
        }
    }

    @Override
    public void onClick() {
        submitComment();
    }
}
