package com.melvotro.onekit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvotro.util.XPermission;

/**
 * Base of the app's activities. context always points at the activity in front.
 */
public class ACTIVITY extends FragmentActivity {
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    // The screens were written when findViewById returned View: keep that form, so that
    // showAtLocation(findViewById(..), ..) is not ambiguous against SDK 26+.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限结果交给 XPermission
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
