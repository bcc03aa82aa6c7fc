/*
 * Lets a user create a news entry or edit an existing one, with a title, content, a mobile number
 * and a picture, and uploads it as multipart data. onCreate reads the "type" extra: 0 means add,
 * and 1 means edit, which also pre-fills the inputs from the "newsData" JSON extra. Tapping the
 * image button opens a popup whose items start either a camera capture or a gallery pick; both
 * results pass through crop, and the crop result becomes tempFile. A successful server reply sends
 * a local broadcast and closes the screen.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.FSO;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.String_;
import com.melvotro.onekit.Validator;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.SelectPicPopupWindow;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditNewsActivity extends ACTIVITY {

    @Bind(R.id.editnews_navigationbar)
    MyNavigationBar editnewsNavigationbar;
    @Bind(R.id.editnews_title)
    EditText editnewsTitle;
    @Bind(R.id.editnews_content)
    EditText editnewsContent;
    @Bind(R.id.editnews_phone)
    EditText editnewsPhone;
    @Bind(R.id.editnews_submit)
    Button editnewsSubmit;
    @Bind(R.id.news_addIMG)
    ImageButton newsAddIMG;
    /**
     * 0 (the default when the extra is missing) makes submit call addNews; any other value makes
     * it call editNews.
     */
    private int type;
    /**
     * Set only when type is 1; editNews reads inId from it.
     */
    private JSONObject newsData;
    //选择图片部分
    private SelectPicPopupWindow menuWindow;// 自定义的头像编辑弹出框
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.png";
    /**
     * The cropped picture saved to disk; it stays null until a crop returns data, and addNews
     * refuses to submit without it.
     */
    private File tempFile;
    /* 请求码 */
    private static final int PHOTO_REQUEST_GALLERY = 2;  //相册
    private static final int PHOTO_REQUEST_CAMERA = 1;   // 摄像头
    /**
     * onActivityResult chooses its branch by comparing requestCode against these three values, so
     * they must stay distinct.
     */
    private static final int PHOTO_REQUEST_CUT = 3;  // 结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_news);
        // bind must follow setContentView because it looks views up in the inflated layout;
        // bindData and initView below use the bound fields.
        ButterKnife.bind(this);
        try {
            type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                // A missing or unparsable newsData string makes the JSONObject constructor throw,
                // and the catch returns before initView is called.
                newsData = new JSONObject(getIntent().getStringExtra("newsData"));
                bindData(newsData);
            }
        } catch (Exception e) {
            return;
        }
        initView();

    }

    private void initView() {
        // Only a tap on an ImageButton in the navigation bar closes the screen; other title views
        // are ignored.
        editnewsNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton)
                    finish();
            }
        });
    }

    private void bindData(JSONObject data) {
        // optString does not throw on a missing key, so an absent field just leaves its input
        // unfilled.
        editnewsTitle.setText(data.optString("title"));
        editnewsContent.setText(data.optString("content"));
        editnewsPhone.setText(data.optString("mobile"));
        // The picture is shown from its stored URL only; tempFile stays null, so editNews later
        // reads the shown picture from the button's drawing cache unless a new one was cropped.
        GlideImgManager.loadImage(this, data.optString("img"), newsAddIMG);
    }

    //添加业务推荐
    private void addNews() {
        // Checks run in order and stop at the first failure with a single toast: title, then
        // content, then mobile format, then a chosen picture.
        if (String_.isEmpty(editnewsTitle.getText().toString())) {
            ToastUtils.showShort(this, "请填写标题");
        } else if (String_.isEmpty(editnewsContent.getText().toString())) {
            ToastUtils.showShort(this, "请填写内容");
        } else if (!Validator.isMobile(editnewsPhone.getText().toString())) {
            ToastUtils.showShort(this, "请输入正确的手机号码");
        } else if (tempFile == null) {
            ToastUtils.showShort(this, "请选择图片");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("title", editnewsTitle.getText().toString());
            params.put("content", editnewsContent.getText().toString());
            params.put("mobile", editnewsPhone.getText().toString());

            Map<String, File> image = new HashMap<String, File>();
            image.put("img", tempFile);

            // Sends the three text fields as form parameters and the picture as the "img" part to
            // the add endpoint.
            MyOkHttp.get().upload(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Information/add", params, image, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Code 1 is success; codes 22 and 23 open LoginActivity without closing this
                    // screen; any other code shows the server's msg.
                    if (response.optInt("code") == 1) {
                        ToastUtils.showShort(EditNewsActivity.this, "发布成功");
                        sendMSG();
                        finish();
                    } else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        DIALOG.toast(response.optString("msg"));
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                }
            });
        }
    }

    //    修改业务推荐
    private void editNews() {
        if (String_.isEmpty(editnewsTitle.getText().toString())) {
            ToastUtils.showShort(this, "请填写标题");
        } else if (String_.isEmpty(editnewsContent.getText().toString())) {
            ToastUtils.showShort(this, "请填写内容");
        } else if (!Validator.isMobile(editnewsPhone.getText().toString())) {
            ToastUtils.showShort(this, "请输入正确的手机号码");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // inId identifies the entry on the server; it comes from newsData, which only the type
            // 1 path sets.
            params.put("inId", newsData.optString("inId"));
            params.put("title", editnewsTitle.getText().toString());
            params.put("content", editnewsContent.getText().toString());
            params.put("mobile", editnewsPhone.getText().toString());

            Map<String, File> image = new HashMap<String, File>();
            // When nothing new was cropped, the picture currently shown on the button is captured
            // from its drawing cache and saved, so every update carries an img part.
            if (tempFile != null)
                image.put("img", tempFile);
            else{
                // 获取资源图片
                newsAddIMG.setDrawingCacheEnabled(true);
                Bitmap bitmap = newsAddIMG.getDrawingCache();
                // saveImage runs before the cache is disabled: disabling it recycles the bitmap.
                File header = FSO.saveImage(bitmap, "newsImg");//保存图片
                newsAddIMG.setDrawingCacheEnabled(false);
                image.put("img", header);
            }

            // Same multipart shape as addNews plus inId, sent to the update endpoint; a
            // non-success code only toasts msg, with no login redirect.
            MyOkHttp.get().upload(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Information/update", params, image, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.optInt("code") == 1) {
                        ToastUtils.showShort(EditNewsActivity.this, "修改成功");
                        sendMSG();
                        finish();
                    } else {
                        ToastUtils.showShort(EditNewsActivity.this, response.optString("msg"));
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                }
            });
        }
    }
    //发送修改成功的广播
    public void sendMSG() {
        Intent intent = new Intent();//创建Intent对象
        // Receivers registered with LocalBroadcastManager for this action get the notice; the
        // broadcast stays within the app's process.
        intent.setAction(CONFIG_INFO.MSG_UPDATE_MYNEWS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    //点击事件
    @OnClick({R.id.news_addIMG, R.id.editnews_submit})
    public void onViewClicked(View view) {
        // Both ids arrive here through the debounced listeners set by the ViewBinder.
        switch (view.getId()) {
            case R.id.news_addIMG:
                // A new popup is built on every tap, with itemsOnClick handling its buttons; it is
                // shown at the bottom centre, anchored to the view with id myself.
                menuWindow = new SelectPicPopupWindow(this, null, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.myself),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.editnews_submit://点击提交
                // The path is fixed by the type read in onCreate.
                if (type == 0)
                    addNews();
                else
                    editNews();
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, whichever item was tapped, including ids that neither
            // case matches.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.button3://拍照
                    zhaoxiang();
                    break;
                case R.id.button2://相册
                    xiangce();
                    break;
            }


        }

    };
    private void zhaoxiang() {
        Log.e("msg", "选择1");
        // The capture is started only when external storage is mounted; otherwise a toast is shown
        // and no request is made.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e("msg", "有内存卡");
            // The camera writes to one fixed file on external storage. Each capture overwrites the
            // previous one, and the camera result reads this path back. tempFile is set only once
            // a picture is cropped, so a cancelled capture leaves it as it was.
            Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME));

            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
    }

    private void xiangce() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*");
        startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
        Log.e("msg", "选择0");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("msg", "jin");
        // resultCode is not checked for the gallery; a cancelled pick gives null data and is
        // skipped.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            Log.e("msg", "PHOTO_REQUEST_GALLERY");
            if (data != null) {
                Uri uri = data.getData();
                Log.e("图片路径？？",data.getData()+"");
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            Log.e("msg", "PHOTO_REQUEST_CAREMA");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            Log.e("剪切", "修剪");
            if (data != null) {
                // With return-data set, the cropper returns the bitmap in the "data" extra; it is
                // shown on the button and saved as tempFile for the next submit.
                Bitmap bitmap = data.getParcelableExtra("data");
                newsAddIMG.setImageBitmap(bitmap);
                tempFile = FSO.saveImage(bitmap, PHOTO_FILE_NAME);
            }
        }

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        Log.e("tempFile：", "" + tempFile);
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // 裁剪图片的请求码
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

}
