/*
 * Lists likes or comments for one album, chosen by the "type" extra (2 for comments, anything else
 * for likes), and lets the user post a comment in comment mode. A ListHelper loads rows through a
 * CommentAdapter that holds this screen's handler. A Comment arriving in handler message 1 becomes
 * the reply target. Submitting URL-encodes the text and sends it on a background thread. On
 * success it broadcasts "publish_class" and posts message 2, which refreshes the list and clears
 * the input.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Comment;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * @description 活动点赞评论公共类。需要传入类型及相册ID
 */
public class AlbumPraiseCommentActivity extends BaseActivity implements
        OnClickListener {

    /**
     * From the "type" extra, 1 when absent; 2 selects comment mode.
     */
    int type;
    String albumId;

    RelativeLayout replyLayout;
    EmojiconEditText contentEdit;
    Button submitButton;

    ListHelper listHelper = null;
    CommentAdapter adapter;

    Activity activity;
    public AlbumWebApi albumApi = new AlbumWebApi();

    /**
     * The comment being replied to. While null, the post goes out with parent id "0". Message 2
     * does not reset it, so later posts keep the same target until another message 1.
     */
    Comment replyTo;

    private void readIntentExtras() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        albumId = getIntent().getStringExtra("photoAlbumId");
    }

    private void setupTitle() {
        if (type == 2) {
            titleBar.setTitle("评论");
        } else {
            titleBar.setTitle("赞");
        }
        titleBar.setBackgroundColor(Color.parseColor("#75b721"));
    }

    private void bindViews() {
        replyLayout = (RelativeLayout) findViewById(R.id.rlayout_reply);
        // Hidden by default and shown only for type 2, so the like list has no input.
        replyLayout.setVisibility(View.GONE);

        contentEdit = (EmojiconEditText) findViewById(R.id.edit_content);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        if (type == 2)
            replyLayout.setVisibility(View.VISIBLE);
    }

    private void setupList() {
        // activity must already be set, which onCreate does before calling this.
        adapter = new CommentAdapter(activity, type, albumId, handler);
        listHelper = new ListHelper(this, R.layout.album_praise_comment_item,
                (ListView) findViewById(R.id.listview), adapter);
        // ListHelper takes the adapter in its constructor, so the adapter gets its helper
        // afterwards. loadData then starts the first load.
        adapter.listHelper = listHelper;
        listHelper.loadData();
    }


    private void submitComment() {
        final String content = contentEdit.getText().toString();
        // TextUtils.isEmpty rejects only null or zero length, so whitespace-only text is sent.
        if (!TextUtils.isEmpty(content)) {
            DialogUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean flag;
                    DialogUtil.showLoading(activity);
                    try {
                        String conContent = content;
                        try {
                            // If encoding fails, the raw text is sent.
                            conContent = URLEncoder.encode(content, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String curAppId = AppConfig.appId + "";
                        String curUserId = AppSession.currentUser.getUserId()
                                + "";
                        // Arguments are album id, app id, user id, parent comment id or "0", an
                        // empty string, then the encoded text.
                        flag = albumApi.addComment(albumId, curAppId, curUserId, replyTo == null ? "0" : replyTo.commentId, "", conContent);
                        if (flag) {
                            DialogUtil.showToast("操作成功");

                            Intent intent = new Intent();
                            intent.setAction("publish_class");
                            sendBroadcast(intent);
                            // The refresh and input reset go through message 2 because this code
                            // runs off the main thread.
                            handler.sendEmptyMessage(2);
                        } else
                            DialogUtil.showToast("操作失败");
                    } catch (Exception e) {
                        // 提交异常时直接忽略
                    } finally {
                        DialogUtil.dismissLoading();
                    }
                }
            });
        } else
            DialogUtil.showToast("回复不能为空!");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj must be a Comment. Its name becomes the input hint, and the reply layout is made
            // visible.
            if (msg.what == 1) {
                replyTo = (Comment) msg.obj;
                replyLayout.setVisibility(View.VISIBLE);
                contentEdit.setHint("回复:" + replyTo.name);
            } else if (msg.what == 2) {
                listHelper.refresh();
                ErrorHandler.hideSoftInput(activity);
                contentEdit.setText("");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Refreshes the same way as message 2, but only when the "result" extra equals "ok"
        // ignoring case. A missing extra throws inside the try and is only printed.
        case 311:
            try {
                if (data != null && data.getStringExtra("result").equalsIgnoreCase(
                        "ok")) {
                    listHelper.refresh();
                    ErrorHandler.hideSoftInput(activity);
                    contentEdit.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit)
            submitComment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_praise_comment);
        activity = this;
        readIntentExtras();
        setupTitle();
        bindViews();
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
