/*
 * Posts a comment on the album whose id arrives in the photoAlbumId extra. The top-bar button
 * calls submitComment, which rejects empty text and then, on a background task, URL-encodes the
 * text and calls publishComment. On success it shows a message, sends two refresh broadcasts
 * through AlbumDetailActivity plus a publish_class broadcast, and finishes. On failure it stays
 * open.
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

public class AlbumSendActivity extends BaseActivity implements
        NLTopbar.TopbarClickListener {

    Activity activity;
    String photoAlbumId;

    EmojiconEditText contentEdit;
    public AlbumWebApi albumApi = new AlbumWebApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_new_send);
        activity = this;
        readIntent();
        initTopbar();
        findViews();
    }

    private void readIntent() {
        photoAlbumId = this.getIntent().getStringExtra("photoAlbumId");
    }

    private void initTopbar() {
        topBar.setTitle("发表评论");
        topBar.setBackgroundColor(Color.parseColor("#75b721"));
        topBar.setRightText("提交", this);
    }

    private void findViews() {
        contentEdit = (EmojiconEditText) findViewById(R.id.edit_content);
    }

    private void submitComment() {
        // The text is read on the main thread before the background task starts, so the task works
        // on that snapshot.
        final String content = contentEdit.getText().toString();

        if (!TextUtils.isEmpty(content)) {
            DialogUtil.runInBackground(new Runnable() {

                @Override
                public void run() {
                    // The loading dialog is shown from inside the task and dismissed in finally,
                    // so it closes after success, failure or an exception.
                    DialogUtil.showLoading(activity);
                    try {
                        String encodedContent = content;
                        try {
                            // UTF-8 is a standard Java charset, so the catch only keeps the
                            // unencoded text as a fallback.
                            encodedContent = URLEncoder.encode(content, "utf-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        // The fourth argument is fixed at 0 here, whereas AlbumSendCommentActivity
                        // passes its parentId extra in that position.
                        boolean sendOK = albumApi.publishComment(photoAlbumId,
                                "" + AppConfig.dbId,
                                "" + AppSession.userInfo
                                        .getUserId(),
                                "0", "", encodedContent);
                        if (sendOK) {
                            DialogUtil.showMessage("操作成功");
                            // The refresh broadcasts use codes 2 and 3, each with 0 as the last
                            // argument, and are sent before and after the publish_class broadcast.
                            AlbumDetailActivity.sendRefreshBroadcast(activity, 2,
                                    0);
                            Intent intent=new Intent();
                            intent.setAction("publish_class");
                            AlbumSendActivity.this.sendBroadcast(intent);
                            AlbumDetailActivity.sendRefreshBroadcast(activity, 3,
                                    0);
                            finish();
                        } else {
                            // On failure no broadcast is sent, and the screen stays open with the
                            // typed text.
                            DialogUtil.showMessage("操作失败");
                        }
                    } finally {
                        DialogUtil.dismissLoading();
                    }
                }
            });

        } else {
            // Empty input is rejected on the main thread, and no background task is started.
            DialogUtil.showMessage("回复不能为空!");
        }
    }

    @Override
    public void onClick() {
        submitComment();
    }
}
