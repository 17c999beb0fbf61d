/*
 * Drives RequestActivity under Robolectric. Each test records the callback names that CommonSdk
 * reports into calls and reads the stat lines that StatAgent keeps. requestMissing builds the
 * activity and checks that it asked for both storage permissions under request code 1024. Two
 * tests then hand it a permission result and check the callback, the finish and the stat lines.
 * The last test grants everything first and expects success with no request at all.
 */
package com.mellador.common;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.mellador.TestHost;
import com.mellador.common.activity.RequestActivity;
import com.mellador.common.callback.CommonSdkCallback;
import com.mellador.stat.core.StatAgent;
import com.mellador.xiaomi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission screen: the tip, the request, the reported results and the router's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * The order matters: the request is compared element by element, and the stat lines name
     * STORAGE[0] and STORAGE[1].
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before any activity is built, so a callback fired during setup, as in
        // nothingMissingIsGrantedWithoutAsking, is still recorded.
        CommonSdk.getInstance().registerCommonCallback(TestHost.recorder(CommonSdkCallback.class, calls));
        // The list is static and outlives each test, so without this the index-0 and whole-list
        // checks would see older lines.
        StatAgent.events.clear();
    }

    private RequestActivity requestMissing() {
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        // From Android Q on the phone state is not asked for: only the storage tip shows.
        TextView tip = activity.findViewById(R.id.dialog_permission_tip_tv);
        assertEquals(activity.getString(R.string.permission_tips_story), tip.getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result handed back below has to carry this same code.
        assertEquals(1024, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        return activity;
    }

    @Test
    public void grantedPermissionsReachTheCallback() {
        RequestActivity activity = requestMissing();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions in the shadow application too, so the app's permission state
        // agrees with the result passed next.
        shadowOf(app).grantPermissions(STORAGE);
        // A result of 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1024, STORAGE, new int[]{0, 0});
        assertEquals(Collections.singletonList("onRequestPermissionsSuccess"), calls);
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_permission_tip_background).getVisibility());
        assertEquals("permission_result 权限获取结果 {tab1=" + STORAGE[0] + "_允许}", StatAgent.events.get(0));
    }

    @Test
    public void oneDeniedPermissionFailsTheRequest() {
        // An interrupted request comes back with empty arrays: nothing was granted.
        requestMissing().onRequestPermissionsResult(1024, new String[0], new int[0]);
        // The empty result above already gave one fail and added no stat line. This second
        // activity then gives the second fail and both stat lines.
        RequestActivity activity = requestMissing();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE[0]);
        activity.onRequestPermissionsResult(1024, STORAGE, new int[]{0, -1});
        assertEquals(Arrays.asList("onRequestPermissionsFail", "onRequestPermissionsFail"), calls);
        assertEquals(Arrays.asList("permission_result 权限获取结果 {tab1=" + STORAGE[0] + "_允许}",
                "permission_result 权限获取结果 {tab1=" + STORAGE[1] + "_禁止}"), StatAgent.events);
    }

    @Test
    public void nothingMissingIsGrantedWithoutAsking() {
        // Both permissions are granted before the activity is built, so setup finds nothing
        // missing.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Collections.singletonList("onRequestPermissionsSuccess"), calls);
        assertTrue(activity.isFinishing());
    }
}
