/*
 * Shows the signed-in user's nickname, phone and round avatar from the server, and lets the user
 * replace the avatar. Tapping the avatar opens a popup whose buttons start either the camera,
 * which writes to a file on external storage, or the gallery picker. Both results go through crop,
 * and the cropped bitmap comes back under PHOTO_REQUEST_CUT; it is then shown, saved to a file and
 * uploaded by submitImage. loadUserInfo runs on every onResume and again after a successful
 * upload, filling the views and userInfo, which the nickname and phone handlers need before they
 * open the edit screen.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.FSO;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.SelectPicPopupWindow;
import com.melvotro.util.CONFIG_INFO;
import com.hyphenate.easeui.utils.ACache;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoActivity extends ACTIVITY {

    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.userinfo_nickname)
    TextView userinfoNickname;
    @Bind(R.id.userinfo_phone)
    TextView userinfoPhone;
    @Bind(R.id.headerIMG)
    ImageButton headerIMG;
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

    /**
     * The server's user record from the last load that returned code 1; it stays null until then,
     * and nickname_click and phone_click do nothing while it is null.
     */
    private JSONObject userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Only an ImageButton inside the bar closes the screen; other clickable views in the bar
        // reach this listener and are ignored.
        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof ImageButton) {
                    finish();
                }
            }
        });
        headerIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and kept in menuWindow so itemsOnClick can
                // dismiss it; it is anchored at the bottom centre of the view with id myself.
                menuWindow = new SelectPicPopupWindow(UserInfoActivity.this, null, itemsOnClick);
                menuWindow.showAtLocation(UserInfoActivity.this.findViewById(R.id.myself), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /* 头像文件 */
    private static final String PHOTO_FILE_NAME = "temp_photo.png";
    /**
     * Set to the camera's target file in zhaoxiang, and later replaced by the file that
     * FSO.saveImage returns for the cropped image.
     */
    private File tempFile;
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;

    /******
     * 为弹出窗口实现监听类
     ******/
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissed first, whichever button was pressed, so the popup does not remain behind
            // the camera or gallery screen.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.button3:
                    //照相
                    zhaoxiang();
                    break;
                case R.id.button2:
                    //选择图片
                    xiangce();
                    break;
                default:
                    break;
            }
        }
    };

    private void zhaoxiang() {
        Log.e("msg", "选择1");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e("msg", "有内存卡");
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            Uri photoUri = Uri.fromFile(tempFile);
            // EXTRA_OUTPUT makes the camera write the full photo to temp_photo.png on external
            // storage instead of returning it in the result, which is why the camera branch of
            // onActivityResult reads that file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } else {
            Toast.makeText(UserInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }
    }

    private void xiangce() {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        Log.e("msg", "选择0");


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("msg", "jin");
        // A pick comes back with the image URI in data, which goes straight to crop.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            Log.e("msg", "PHOTO_REQUEST_GALLERY");
            if (data != null) {
                Uri uri = data.getData();
                Log.e("图片路径？？", data.getData() + "");
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Camera results are handled only with RESULT_OK, and their data is not read because
            // the photo went to the file; a cancelled shot matches no branch.
            Log.e("msg", "PHOTO_REQUEST_CAREMA");
            // Checked again because the photo lives on external storage. Its path is built again:
            // the screen may have been recreated while the camera was in front.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
            } else {
                Toast.makeText(UserInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == PHOTO_REQUEST_CUT) {
            Log.e("剪切", "修剪");
            if (data != null) {
                // crop asked for return-data, so the cropped bitmap is in the "data" extra, 360 by
                // 360 when the crop activity honours outputX and outputY.
                Bitmap bitmap = data.getParcelableExtra("data");
                this.headerIMG.setImageBitmap(bitmap);

                // The bitmap is written to a file because submitImage uploads a File; the avatar
                // is already shown before the upload finishes.
                tempFile = FSO.saveImage(bitmap, PHOTO_FILE_NAME);

                submitImage(tempFile);

            }

        }
    }

    /**
     * Asks the system crop activity for a square cut and for the result as a bitmap in the
     * returned intent rather than a file; its answer arrives in onActivityResult as
     * PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        Log.e("tempFile：", tempFile + "");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360); // 输出图片大小
        intent.putExtra("outputY", 360);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the views when EditNicknameActivity returns, as well
        // as on first start.
        loadUserInfo();
    }

    public void nickname_click(View view) {
        if (userInfo != null) {
            // The current record goes along as a JSON string; type 1 here and type 2 in
            // phone_click open the same EditNicknameActivity.
            startActivity(new Intent(this, EditNicknameActivity.class).putExtra("type", 1).putExtra("userInfo", userInfo.toString()));
        }
    }

    public void phone_click(View view) {
        if (userInfo != null) {
            startActivity(new Intent(this, EditNicknameActivity.class).putExtra("type", 2).putExtra("userInfo", userInfo.toString()));
        }
    }

    private void loadUserInfo() {

        // Sent without parameters. Code 1 fills userInfo and the views, codes 22 and 23 open
        // LoginActivity, and any other code toasts the server's msg; a network failure leaves the
        // screen as it was.
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/searchUserInfo", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                if (response.optInt("code") == 1) {
                    userInfo = response.optJSONObject("data");
                    userinfoNickname.setText(userInfo.optString("nickName"));

                    GlideImgManager.loadCircleImage(UserInfoActivity.this, userInfo.optString("header"), headerIMG);

                    userinfoPhone.setText(userInfo.optString("mobile"));

                    //缓存用户的昵称、聊天账号和头像
                    ACache mcache = ACache.get(UserInfoActivity.this);
                    // The cached object mixes server fields with the chat username stored in
                    // CONFIG, under the key MYCHATUSERINFO; if a put fails, the exception is
                    // ignored and whatever was already added is still cached.
                    JSONObject info = new JSONObject();
                    try {
                        info.put("nickName", userInfo.optString("nickName"));
                        info.put("chatId", CONFIG.get(CONFIG_INFO.CONFIG_USER_USERNAME));
                        info.put("avatarUrl", userInfo.optString("header"));
                    } catch (Exception e) {

                    }
                    mcache.put("MYCHATUSERINFO", info);
                } else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
                    //跳转登录
                    startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                } else {
                    DIALOG.toast(response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }


        });

    }

    private void submitImage(File file) {

        Map<String, File> params = new HashMap<>();
        params.put("file", file);

        MyOkHttp.get().upload(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/updateUserHeader", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                if (response.optInt("code") == 1) {
                    ToastUtils.showShort(UserInfoActivity.this, "修改成功");
                    // Reloading fetches the new header URL, so the round avatar then comes from
                    // the server rather than from the local bitmap.
                    loadUserInfo();
                } else {
                    ToastUtils.showShort(UserInfoActivity.this, response.optString("msg"));
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });


    }
}
