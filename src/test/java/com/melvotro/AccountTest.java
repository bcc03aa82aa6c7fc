/*
 * Drives the account features through their real screens under Robolectric, against the test
 * server. The features are login, registration and password reset with SMS codes, password change,
 * profile edits including an avatar upload, and the account tab. Each test checks results where
 * they land: the stored token and username in CONFIG, the chat client's state, the latest alert or
 * toast, and the intents a screen starts. authCode asks the server directly with whatever token
 * MyOkHttp holds, so 1 proves the token is accepted and 22 is what the tests expect after a logout
 * or password change.
 */
package com.melvotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ACache;
import com.melvotro.activity.AddressListActivity;
import com.melvotro.activity.EditNicknameActivity;
import com.melvotro.activity.EditPasswordActivity;
import com.melvotro.activity.ForgetPasswordActivity;
import com.melvotro.activity.LoginActivity;
import com.melvotro.activity.MainActivity;
import com.melvotro.activity.MyCollectActivity;
import com.melvotro.activity.MyNewsListActivity;
import com.melvotro.activity.OrderListActivity;
import com.melvotro.activity.RegisterActivity;
import com.melvotro.activity.ShoppingCarActivity;
import com.melvotro.activity.UserInfoActivity;
import com.melvotro.onekit.CONFIG;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;
import java.io.InputStream;
import java.net.URL;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each run from its screens against the stand-in server. */
public class AccountTest extends AppTestBase {

    /** Code the server gives the next authenticated call (searchUserInfo) with MyOkHttp's token. */
    private int authCode() throws Exception {
        // -1 means no answer yet. A failure stores 0, so the wait also ends on a network error.
        final int[] code = {-1};
        // No parameters are sent, so the result depends only on the token MyOkHttp currently
        // holds.
        MyOkHttp.get().get(CONFIG_INFO.CONFIG_BASE_URL + "cr/User/searchUserInfo", null, new JsonResponseHandler() {
            public void onSuccess(int status, JSONObject response) {
                code[0] = response.optInt("code");
            }

            public void onFailure(int status, String msg) {
                code[0] = 0;
            }
        });
        // The one-element array lets the anonymous handler write the code that this wait polls
        // for.
        waitFor(() -> code[0] != -1);
        return code[0];
    }

    /** Logs in through the login screen; returns it once the answer (and chat login) has come. */
    private LoginActivity logIn(String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_username, user);
        type(login, R.id.login_password, password);
        click(login, R.id.login_submit);
        // && binds tighter than ||, so this waits for either a finished screen or a non-progress
        // alert. ProgressDialog is an AlertDialog, so without the exclusion the wait would end on
        // the spinner.
        waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return login;
    }

    /** Asks for an SMS code with the screen's button and returns the code the server made. */
    private String requestCode(Activity screen, int mobileId, int buttonId, String mobile) throws Exception {
        type(screen, mobileId, mobile);
        click(screen, buttonId);
        idle();
        // The second tap checks that two answers to the code request still leave the countdown
        // running.
        click(screen, buttonId);  // tapped again before the answer: two answers start the countdown
        // A disabled button is the sign that the countdown has started.
        waitFor(() -> !screen.findViewById(buttonId).isEnabled());
        // The pause and idle let the late second answer land before the code is read from the
        // server.
        Thread.sleep(300);
        idle();
        return server.smsCode(mobile);
    }

    /** Presses OK on the latest alert. */
    private void pressOk() {
        // performClick returns true only if a listener ran, so this also checks that OK does
        // something.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginSavesTokenLogsIntoChatAndCloses() throws Exception {
        // Logging out first means the current chat user can only come from this login.
        EMClient.getInstance().logout(true);
        LoginActivity login = logIn(DEMO_USER, DEMO_PASSWORD);
        assertTrue(login.isFinishing());
        assertFalse(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN).isEmpty());
        assertEquals(DEMO_USER, CONFIG.get(CONFIG_INFO.CONFIG_USER_USERNAME));
        assertEquals(DEMO_USER, EMClient.getInstance().getCurrentUser());
        assertEquals(1, authCode());
    }

    @Test
    public void wrongPasswordShowsServerMsgAndStays() throws Exception {
        LoginActivity login = logIn(DEMO_USER, "wrong1");
        assertEquals("密码错误", latestDialogText());
        assertFalse(login.isFinishing());
        // The test expects an empty string as the stored token after a failed login.
        assertEquals("", CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        String mobile = "13600136000";
        LoginActivity login = start(LoginActivity.class);  // its title bar's 注册 opens the screen
        assertTrue(((MyNavigationBar) login.findViewById(R.id.login_navigationbar)).getTitleBarRightBtn().performClick());
        // The screen is built from the intent the login screen started, so it gets whatever extras
        // that screen sent.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup();
        RegisterActivity reg = screen.get();
        String code = requestCode(reg, R.id.register_username, R.id.register_getVerifyCode, mobile);
        type(reg, R.id.register_verifyCode, code);
        type(reg, R.id.register_password, "car2024");
        assertTrue(((CheckBox) reg.findViewById(R.id.register_checkBox)).isChecked());
        click(reg, R.id.register_submit);
        waitFor(() -> "注册成功".equals(latestDialogText()));
        // The screen stays open until the success alert is confirmed.
        assertFalse(reg.isFinishing());
        pressOk();
        assertTrue(reg.isFinishing());
        screen.destroy();  // stops the code countdown

        // Without the reset, logIn's wait would see the old 注册成功 alert and stop before the login
        // answer.
        ShadowAlertDialog.reset();
        assertTrue(logIn(mobile, "car2024").isFinishing());
    }

    @Test
    public void registerRefusesBadInputBeforeAnyRequest() throws Exception {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity reg = screen.get();
        // a short mobile: no code is asked for
        type(reg, R.id.register_username, "1360013600");
        click(reg, R.id.register_getVerifyCode);
        idle();
        assertEquals("请输入11位手机号码", latestDialogText());
        // null means the server never made a code for this number.
        assertNull(server.smsCode("1360013600"));

        // a right code, but a password without digits, then an unchecked terms box
        String mobile = "13600136000";
        String code = requestCode(reg, R.id.register_username, R.id.register_getVerifyCode, mobile);
        type(reg, R.id.register_verifyCode, code);
        type(reg, R.id.register_password, "password");
        click(reg, R.id.register_submit);
        idle();
        assertEquals("请输入6-12位密码，包含字母和数字", latestDialogText());
        type(reg, R.id.register_password, "car2024");
        ((CheckBox) reg.findViewById(R.id.register_checkBox)).setChecked(false);
        click(reg, R.id.register_submit);
        idle();
        assertEquals("您还未同意免责条款", latestDialogText());
        screen.destroy();

        // the server holds no new user
        ShadowAlertDialog.reset();
        // Logging in with the refused password proves no user was created for the number.
        assertFalse(logIn(mobile, "password").isFinishing());
        assertEquals("该手机号未注册", latestDialogText());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forget);
        idle();
        ActivityController<ForgetPasswordActivity> screen = Robolectric.buildActivity(ForgetPasswordActivity.class, nextStarted(login)).setup();
        ForgetPasswordActivity forget = screen.get();
        String code = requestCode(forget, R.id.forget_username, R.id.forget_getVerifyCode, DEMO_USER);
        type(forget, R.id.forget_verifyCode, code);
        type(forget, R.id.forget_newPassword, "reset99");
        click(forget, R.id.forget_submit);
        // A successful reset closes the screen and shows a toast.
        waitFor(forget::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        screen.destroy();

        assertTrue(logIn(DEMO_USER, "reset99").isFinishing());
    }

    @Test
    public void changePasswordThenAlertLogsOut() throws Exception {
        login();
        EditPasswordActivity edit = start(EditPasswordActivity.class);
        type(edit, R.id.editpassword_old, DEMO_PASSWORD);
        type(edit, R.id.editpassword_new, "next42");
        type(edit, R.id.editpassword_confirm, "next42");
        click(edit, R.id.editpassword_submit);
        waitFor(() -> "密码修改成功".equals(latestDialogText()));
        // The token is still stored while the success alert is open.
        assertFalse(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN).isEmpty());

        // closing the alert logs out and opens the login screen
        pressOk();
        assertEquals("", CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN));
        assertFalse(EMClient.getInstance().isConnected());
        // The edit screen itself starts the login screen after logging out.
        assertEquals(LoginActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertTrue(edit.isFinishing());
        // The old token is now refused with 22.
        assertEquals(22, authCode());

        ShadowAlertDialog.reset();
        assertTrue(logIn(DEMO_USER, "next42").isFinishing());
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        login();
        EditPasswordActivity edit = start(EditPasswordActivity.class);
        // the confirmation differs: nothing is sent
        type(edit, R.id.editpassword_old, DEMO_PASSWORD);
        type(edit, R.id.editpassword_new, "next42");
        type(edit, R.id.editpassword_confirm, "next43");
        click(edit, R.id.editpassword_submit);
        // Checked without idling: the mismatch is caught locally, before any request.
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        idle();
        // a wrong old password: the server's msg
        type(edit, R.id.editpassword_old, "wrong1");
        // The confirmation matches again, so the only thing wrong is the old password.
        type(edit, R.id.editpassword_confirm, "next42");
        click(edit, R.id.editpassword_submit);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // A refused change leaves the token valid.
        assertEquals(1, authCode());
    }

    @Test
    public void profileShowsAndEditsNicknamePhoneAndAvatar() throws Exception {
        login();
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();
        // The profile loads asynchronously, so the test waits until the phone number shows.
        waitFor(() -> text(info, R.id.userinfo_phone).equals(DEMO_USER));
        assertEquals("演示用户", text(info, R.id.userinfo_nickname));

        // 昵称 (type 1), then 手机号 (type 2): the row opens the edit screen, saving closes it
        String[][] edits = {{"新昵称", "修改昵称"}, {"13600136009", "修改电话"}};
        int[] rows = {R.id.userinfo_nickname, R.id.userinfo_phone};
        for (int i = 0; i < 2; i++) {
            // The click goes to the text's parent row, which opens the edit screen.
            assertTrue(((View) info.findViewById(rows[i]).getParent()).performClick());
            Intent intent = nextStarted(info);
            // The type extra picks the edit mode: 1 for the nickname, 2 for the phone number.
            assertEquals(i + 1, intent.getIntExtra("type", 0));
            EditNicknameActivity edit = start(EditNicknameActivity.class, intent);
            assertEquals(edits[i][1], ((MyNavigationBar) edit.findViewById(R.id.editnick_navigationbar))
                    .getTitleBarTitle().getText().toString());
            type(edit, R.id.editnick_nickname, edits[i][0]);
            click(edit, R.id.editnick_submit);
            waitFor(edit::isFinishing);
            // Pausing and resuming makes the profile screen reload, so the saved value appears.
            controller.pause().resume();
            final int row = rows[i];
            final String value = edits[i][0];
            waitFor(() -> text(info, row).equals(value));
        }
        assertEquals("新昵称", text(info, R.id.userinfo_nickname));

        // the avatar: album pick, crop, then the cropped bitmap is saved and uploaded
        String oldHeader = ACache.get(info).getAsJSONObject("MYCHATUSERINFO").optString("avatarUrl");
        click(info, R.id.headerIMG);
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // button2 is the album choice.
        assertTrue(popup.getContentView().findViewById(R.id.button2).performClick());
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked image URI, which leads the screen to start the crop.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 360×360 bitmap in the data extra.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
        waitFor(() -> !oldHeader.equals(ACache.get(info).getAsJSONObject("MYCHATUSERINFO").optString("avatarUrl")));
        String header = ACache.get(info).getAsJSONObject("MYCHATUSERINFO").optString("avatarUrl");
        assertTrue(header, header.startsWith(CONFIG_INFO.CONFIG_BASE_URL + "files/"));
        byte[] head = new byte[4];
        try (InputStream in = new URL(header).openStream()) {
            assertEquals(4, in.read(head));
        }
        // A PNG file starts with a byte followed by the ASCII letters PNG, so bytes 1 to 3 show
        // that the server returns the uploaded image.
        assertEquals("PNG", new String(head, 1, 3, "ISO-8859-1"));  // the uploaded image is served back
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCrop() throws Exception {
        // Mounted storage lets the camera choice pick an output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        ActivityController<UserInfoActivity> controller;
        ShadowActivity.IntentForResult camera;
        synchronized (server) {  // a slow network: the profile comes once the screen has turned
            controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
            click(controller.get(), R.id.headerIMG);
            PopupWindow popup = shadowOf(controller.get().getApplication()).getLatestPopupWindow();
            // button3 is the camera choice; its intent is saved for delivering the result later.
            assertTrue(popup.getContentView().findViewById(R.id.button3).performClick());
            camera = shadowOf(controller.get()).getNextStartedActivityForResult();
            controller.recreate();  // e.g. turned while the camera app is in front
        }
        UserInfoActivity info = controller.get();
        waitFor(() -> text(info, R.id.userinfo_phone).equals(DEMO_USER));
        Thread.sleep(300);  // the old screen's answer too
        idle();
        // The result goes straight to the recreated screen with no data, because the camera writes
        // to the output URI.
        info.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop must read the output URI chosen before the recreation, so that URI has to
        // survive it.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void accountTabLoggedOutLoggedInAndLogOut() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.tab_my);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginBT).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_infoView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_logout).getVisibility());
        // entries has one more item than screens: loginBT comes last and is checked only while
        // logged out.
        int[] entries = {R.id.my_orderlist, R.id.my_userinfo, R.id.my_infoView, R.id.my_cart, R.id.my_collect,
                R.id.my_address, R.id.my_news, R.id.my_password, R.id.loginBT};
        Class<?>[] screens = {OrderListActivity.class, UserInfoActivity.class, UserInfoActivity.class, ShoppingCarActivity.class,
                MyCollectActivity.class, AddressListActivity.class, MyNewsListActivity.class,
                EditPasswordActivity.class};
        // Logged out, every entry opens the login screen.
        for (int id : entries) {
            click(main, id);
            idle();
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        }

        // logged in: back on the tab it shows the user, the badge and the screens
        controller.pause();
        login();
        controller.resume();
        waitFor(() -> text(main, R.id.my_username).equals("演示用户"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.loginBT).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_logout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_badge).getVisibility());
        // Loops over screens.length, so the now-invisible loginBT is skipped.
        for (int i = 0; i < screens.length; i++) {
            click(main, entries[i]);
            idle();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }

        click(main, R.id.my_logout);
        idle();
        assertEquals("", CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN));
        // The token from before the logout is refused with 22.
        assertEquals(22, authCode());
        assertFalse(EMClient.getInstance().isConnected());
        assertEquals(View.GONE, main.findViewById(R.id.tab_badge).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginBT).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_logout).getVisibility());
    }
}
