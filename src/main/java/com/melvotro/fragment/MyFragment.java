/*
 * Shows the account page and decides on each resume whether to present the logged-in state or a
 * login prompt, based on whether a user token is stored in CONFIG. With a token, loadUserInfo
 * fetches the profile over the network and fills in the name and avatar when the reply arrives.
 * Every bound click lands in onViewClicked: the order shortcuts open the order list directly, most
 * other entries go through isToLogin first, and logout clears the token in both CONFIG and
 * NetWorkingManager. The view fields hold views only between onCreateView and onDestroyView, so
 * asynchronous code must check them before use.
 */
package com.melvotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.activity.AddressListActivity;
import com.melvotro.activity.EditPasswordActivity;
import com.melvotro.activity.LoginActivity;
import com.melvotro.activity.MainActivity;
import com.melvotro.activity.MyCollectActivity;
import com.melvotro.activity.MyNewsListActivity;
import com.melvotro.activity.OrderListActivity;
import com.melvotro.activity.ShoppingCarActivity;
import com.melvotro.activity.UserInfoActivity;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.String_;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.NetWorkingManager;
import com.hyphenate.chat.EMClient;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, since the logout branch casts its host activity to that type.
 */
public class MyFragment extends Fragment {

    /**
     * Filled in by ButterKnife.bind in onCreateView and reset to null by ButterKnife.unbind in
     * onDestroyView.
     */
    @Bind(R.id.loginBT)
    Button loginBT;
    @Bind(R.id.headerIMG)
    ImageView headerIMG;
    @Bind(R.id.my_username)
    TextView myUsername;
    @Bind(R.id.my_infoView)
    LinearLayout myInfoView;
    @Bind(R.id.my_orderlist)
    LinearLayout myOrderlist;
    @Bind(R.id.my_userinfo)
    LinearLayout myUserinfo;
    @Bind(R.id.my_cart)
    LinearLayout myCart;
    @Bind(R.id.my_collect)
    LinearLayout myCollect;
    @Bind(R.id.my_address)
    LinearLayout myAddress;
    @Bind(R.id.my_news)
    LinearLayout myNews;
    @Bind(R.id.my_password)
    LinearLayout myPassword;
    @Bind(R.id.my_logout)
    LinearLayout myLogout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment's container attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Must run before returning the view so that onResume, which comes later, finds the fields
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a token stored or cleared while another screen was open
        // takes effect when the user returns.
        if (!String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN))) {
            // The login button keeps its current visibility until the user info arrives;
            // loadUserInfo hides it on success.
            loadUserInfo();
            // Shown right away, before the request finishes; if the request fails, the logout
            // entry stays visible while the info area keeps its previous state.
            myLogout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the info area but keeps its space in the layout, whereas the logout
            // entry is removed entirely with GONE.
            myInfoView.setVisibility(View.INVISIBLE);
            loginBT.setVisibility(View.VISIBLE);
            myLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields here is what lets a late network response detect that the views are
        // gone.
        ButterKnife.unbind(this);
    }

    /**
     * Returns true, and opens the login screen as a side effect, when no token is stored; callers
     * open their own screen only on false.
     */
    private boolean isToLogin() {
        boolean isTo = false;
        if (String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN))) {
            isTo = true;
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return isTo;
    }

    @OnClick({R.id.loginBT, R.id.my_infoView, R.id.myorder_dfk, R.id.myorder_finish, R.id.myorder_dsh,
            R.id.myorder_dpj, R.id.myorder_tk, R.id.my_orderlist,
            R.id.my_userinfo, R.id.my_cart, R.id.my_collect,
            R.id.my_address, R.id.my_news, R.id.my_password, R.id.my_logout})
    public void onViewClicked(View view) {
        // Each id matches a view that has a listener in the binder; an id with no case here does
        // nothing.
        switch (view.getId()) {
            //登录按钮点击事件
            case R.id.loginBT:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            //待付款 点击事件
            case R.id.myorder_dfk:
                // Each order shortcut opens the same list and differs only in the orderStatus
                // extra, for example 1 here and 2 for the next shortcut; these skip the login
                // check.
                startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("orderStatus", 1));
                break;
            //完成 点击事件
            case R.id.myorder_finish:
                startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("orderStatus", 2));
                break;
            //待收货 点击事件
            case R.id.myorder_dsh:
                startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("orderStatus", 3));
                break;
            //待评价 点击事件
            case R.id.myorder_dpj:
                startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("orderStatus", 4));
                break;
            // Uses status 6, so the values passed are 1, 2, 3, 4 and 6, with no 5.
            case R.id.myorder_tk:
                startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("orderStatus", 6));
                break;
            //我的订单 点击事件
            case R.id.my_orderlist:
                if (!isToLogin())
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            //我的详细资料
            case R.id.my_infoView:
            // Falls through from the info area, so tapping the header block or the user-info row
            // opens the same screen.
            case R.id.my_userinfo:
                if (!isToLogin())
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            //跳转购物车购物车界面
            case R.id.my_cart:
                if (!isToLogin())
                    startActivity(new Intent(getActivity(), ShoppingCarActivity.class));
                break;
            //跳转收藏列表界面
            case R.id.my_collect:
                if (!isToLogin())
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            //跳转到地址列表界面
            case R.id.my_address:
                if (!isToLogin()) {
                    Intent intent = new Intent();
                    // type 0 is the value this page passes to the address list screen.
                    intent.putExtra("type", 0);
                    intent.setClass(getActivity(), AddressListActivity.class);
                    startActivity(intent);
                }
                break;
            //跳转到 我的消息列表
            case R.id.my_news:
                if (!isToLogin())
                    startActivity(new Intent(getActivity(), MyNewsListActivity.class));
                break;
            //修改密码
            case R.id.my_password:
                if (!isToLogin())
                    startActivity(new Intent(getActivity(), EditPasswordActivity.class));
                break;
            //退出登录
            case R.id.my_logout:
                // Updates the views first, then clears the token, so the next onResume takes the
                // no-token branch.
                myInfoView.setVisibility(View.INVISIBLE);
                loginBT.setVisibility(View.VISIBLE);
                CONFIG.set(CONFIG_INFO.CONFIG_USER_TOKEN, "");
                //将环信聊天登出
                EMClient.getInstance().logout(true);
                // The cast requires the host to be MainActivity; any other host causes a
                // ClassCastException here.
                MainActivity activity = (MainActivity) getActivity();
                activity.hiddenBadgeView();
                // Clears the token held by the networking helper as well as the stored one, so
                // both are emptied together.
                NetWorkingManager.setToken("");
                myLogout.setVisibility(View.GONE);
                break;
        }
    }

    private void loadUserInfo() {
        // An asynchronous GET with no parameters; the reply may arrive after the user has left
        // this page, which is why the callback guards on the view fields.
        MyOkHttp.get().get(getActivity(), CONFIG_INFO.CONFIG_BASE_URL + "cr/User/searchUserInfo", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Nothing to fill once onDestroyView has released the views.
                if (myUsername == null) {
                    return;
                }
                // Only code 1 with a non-null data object updates the page; any other code leaves
                // the views as they are, except 22 and 23.
                if (response.optInt("code") == 1) {
                    JSONObject userInfo = response.optJSONObject("data");
                    if (userInfo != null) {
                        myUsername.setText(userInfo.optString("nickName"));
                        GlideImgManager.loadCircleImage(getActivity(), userInfo.optString("header"), headerIMG);
                        loginBT.setVisibility(View.INVISIBLE);
                        myInfoView.setVisibility(View.VISIBLE);
                        myLogout.setVisibility(View.VISIBLE);
                    }
                } else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
                    // Uses ACTIVITY.context rather than getActivity to build the intent for the
                    // login screen.
                    startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                }
            }

            // Failures are ignored, so the page keeps whatever state onResume set, with the login
            // button possibly still visible.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
